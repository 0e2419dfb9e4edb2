/*
 * Variant of the request queue that loads the protocol XML and BKS keystore from the app's assets
 * through the held Context whenever send finds the client not connected.
 */
package com.telvetia.pc.core.net.tas;

import app.media.ResourceLoader;

import android.content.Context;

public class ContextTasRequestQueue extends TasRequestQueue {

    private Context context;

    public ContextTasRequestQueue(Context context){
        super();
        this.context = context;
    }

    @Override
    public void configureCertificates(){
        // Does nothing until setConfig has supplied a config.
        if(config != null){
            config.setConfiguration(ResourceLoader.loadProtocolXmlFromAssets(context,config.getUserId()));
            if(config.getCertificate() != null){
                config.getCertificate().setCertificateStream(ResourceLoader.loadBksFromAssets(context, config.getCertificate().getPrivateKeyPassword()));
            }
        }
    }

}
