/*
 * Mutable settings for one TAS connection, with setters that return the object so calls can be
 * chained. The request queue's configureCertificates fills in the XML configuration and the
 * keystore stream before a connect attempt, and the wrapper's connect reads host, port, write
 * timeout, configuration and, when present, the certificate settings to build the client.
 */
package com.telvetia.pc.core.net.tas;

import java.io.InputStream;

import org.apache.commons.configuration.XMLConfiguration;

public class TasClientConfig {

    /**
     * Keystore settings for a secured link; the wrapper's connect passes keystore type, keystore
     * and trust-store passwords, stream, alias and useSsl to the SSL config, and fails at once
     * while the stream is null.
     */
    public static class CertificateConfig{
        /**
         * Replaced by configureCertificates with a keystore loaded using privateKeyPassword
         * whenever send finds the client not connected.
         */
        private InputStream certificateStream;
        /**
         * Read only by the keystore loaders, not by the SSL config built in connect.
         */
        private String privateKeyPassword;
        private String keyAlias;
        private String keyStorePassword;
        private String keyStoreType;
        private String trustStorePassword;
        /**
         * Passed as the last SSL config argument; a non-null CertificateConfig is what selects the
         * secured constructor, whatever this flag holds.
         */
        private boolean useSsl;

        public String getPrivateKeyPassword() {
            return privateKeyPassword;
        }

        public InputStream getCertificateStream() {
            return certificateStream;
        }

        public String getKeyAlias() {
            return keyAlias;
        }

        public String getKeyStorePassword() {
            return keyStorePassword;
        }

        public String getTrustStorePassword() {
            return trustStorePassword;
        }

        public String getKeyStoreType() {
            return keyStoreType;
        }

        public boolean isUseSsl() {
            return useSsl;
        }

        public CertificateConfig setPrivateKeyPassword(String privateKeyPassword) {
            this.privateKeyPassword = privateKeyPassword;
            return this;
        }

        public CertificateConfig setCertificateStream(InputStream certificateStream) {
            this.certificateStream = certificateStream;
            return this;
        }

        public CertificateConfig setKeyAlias(String keyAlias) {
            this.keyAlias = keyAlias;
            return this;
        }

        public CertificateConfig setUseSsl(boolean useSsl) {
            this.useSsl = useSsl;
            return this;
        }

        public CertificateConfig setKeyStorePassword(String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
            return this;
        }

        public CertificateConfig setTrustStorePassword(String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        public CertificateConfig setKeyStoreType(String keyStoreType) {
            this.keyStoreType = keyStoreType;
            return this;
        }
    }

    /**
     * Replaced on each configureCertificates call with the protocol XML loaded for userId.
     */
    private XMLConfiguration configuration = null;
    private int readTimeout;
    /**
     * Handed to TasClient as its write timeout; the connect timeout is fixed at 15 seconds in the
     * wrapper instead.
     */
    private int writeTimeout;
    private String host;
    private int port;
    /**
     * Null means a plain connection: connect takes the non-SSL constructor and keystore loading is
     * skipped.
     */
    private CertificateConfig certificate = null;
    private String userId;

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public CertificateConfig getCertificate() {
        return certificate;
    }

    public XMLConfiguration getConfiguration() {
        return configuration;
    }

    public String getUserId() {
        return userId;
    }

    public TasClientConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public TasClientConfig setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public TasClientConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public TasClientConfig setPort(int port){
        this.port = port;
        return this;
    }

    public TasClientConfig setCertificate(CertificateConfig certificate) {
        this.certificate = certificate;
        return this;
    }

    public TasClientConfig setConfiguration(XMLConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public TasClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
