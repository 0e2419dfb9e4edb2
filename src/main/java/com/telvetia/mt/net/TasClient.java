/*
 * Sends protocol requests to one TAS server from a single background handler thread, and matches
 * server replies back to the request that caused them. startRequest opens the protocol XML and key
 * store assets and posts message 2. The handler connects on demand, sends, and records each
 * request in pendingRequests until a reply with the same MESSAGE_ID arrives as message 3. Messages
 * 4 and 5 fail every pending request and tear down the manager and the thread. A timer posts the
 * disconnect after two idle minutes, and the static flags carry cancel and sent state across
 * calls.
 */
package com.telvetia.mt.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.telvetia.mt.core.net.BaseClient;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;

import response.TasBeanHolder;
import response.TasBeanPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TasClient extends BaseClient {

	private static final String TAG = "a";
	/**
	 * Idle time before the automatic disconnect: 120000 ms is two minutes after the most recent
	 * request was handled.
	 */
	private static final int TIMEOUT_MS = 120000;

	/**
	 * These four fields are static, so they outlive resetInstance and are shared by every
	 * TasClient created.
	 */
	private static DisconnectTask disconnectTask;
	private static Timer timer = new Timer();
	private static boolean sendFailed = false;
	private static boolean cancelPending = false;
	private NetworkHandler networkHandler;

	private ArrayList<BaseProtocol> pendingRequests = new ArrayList<BaseProtocol>();
	private TasManager tasManager;
	private Context context;
	
	private InputStream protocolStream = null;
	private InputStream keyStoreStream = null;

	/**
	 * Holds the lazily created singleton; resetInstance replaces the instance it holds.
	 */
	private static final class SingletonHolder {

		static TasClient instance = new TasClient();
	}

	private TasManager createTasManager(Context context, InputStream protocolStream, InputStream keyStoreStream) {
		// A key store switches to the three-argument TasManager constructor; without one, only the
		// protocol stream and handler are passed.
		TasManager manager = null;
		if (keyStoreStream != null)
			manager = new TasManager(protocolStream, keyStoreStream, networkHandler);
		else
			manager = new TasManager(protocolStream, networkHandler);

		return manager;
	}

	/**
	 * Returns null when the asset cannot be opened, which createTasManager treats as running
	 * without a key store.
	 */
	private InputStream openKeyStore(Context context) {
		AssetManager assetManager = context.getResources().getAssets();

		InputStream keyStore = null;

		try {
			keyStore = assetManager.open("mas.bks");
			return keyStore;

		} catch (IOException e) {
			if (AppLogger.isLogcatEnabled()) {
				e.printStackTrace();
			} else {
				AppLogger.error(TAG, e.getMessage());
			}
		}

		return null;
	}

	private InputStream openProtocolXml(Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream protocolXml = null;

		try {
			protocolXml = assetManager.open("tmt-protocol.xml");
			return protocolXml;
		} catch (IOException e) {
			if (AppLogger.isLogcatEnabled()) {
				e.printStackTrace();
			} else {
				AppLogger.error(TAG, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Starts the network thread at once, so even the singleton has a live handler before any
	 * request.
	 */
	public TasClient() {
		
		startup();
	}

	private void enqueueRequest(Context context, InputStream protocolStream, InputStream keyStoreStream, BaseProtocol request) {
	
		// Each call replaces the stored streams without closing the previous ones;
		// releaseResources closes only the ones held at that time.
		this.context = context;
		this.protocolStream = protocolStream;
		this.keyStoreStream = keyStoreStream;

		// After message 4 or 5 has run cleanup, the thread field is null, so the next request
		// starts a fresh thread here.
		if (mNetworkThread == null || !mNetworkThread.isAlive()) {
			startup();
		}

		if (networkHandler == null) {
			networkHandler = new NetworkHandler(mNetworkThread.getLooper());
		}

		// A cancel made while nothing had been sent refuses exactly one later request and then
		// clears itself.
		if (cancelPending) {
			Log.e(TAG, "Exception 날림");
			cancelPending = false;
			request.sendFailResult(-1);
			return;
		}

		Message msg = networkHandler.obtainMessage(2, request);
		networkHandler.sendMessage(msg);
	}

	/**
	 * Queues a disconnect on the old instance's thread and then builds a new instance with its own
	 * thread.
	 */
	public static synchronized void resetInstance() {

		if (SingletonHolder.instance != null)
			SingletonHolder.instance.disconnect();
		SingletonHolder.instance = new TasClient();
	}

	/**
	 * Must run before a new connection is made: it drops the manager so message 2 builds a new one
	 * from the streams stored by the latest enqueueRequest.
	 */
	private void releaseResources() {

		if (tasManager != null) {

			AppLogger.debug(TAG, "disconnect Tassocket!");

			try {
				if (tasManager != null) {
					tasManager.disconnect();
				}
			} catch (Exception e) {
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
			tasManager = null;
		}
		
		if (this.protocolStream != null) {
			try {
				this.protocolStream.close();
			} catch (Exception e) {
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
			
			this.protocolStream = null;
		}
		
		if(this.keyStoreStream != null){
			try {
				this.keyStoreStream.close();
			} catch (IOException e) {
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
			this.keyStoreStream = null;
		}

	}

	public static TasClient getInstance() {
		return SingletonHolder.instance;
	}

	public int getPendingCount() {
		if (pendingRequests != null)
			return pendingRequests.size();
		return 0;
	}

	/**
	 * Opens both assets on every call, so each request brings fresh streams for a manager that may
	 * be created later.
	 */
	public void startRequest(Context context, BaseProtocol request) {

		InputStream keyStoreStream = openKeyStore(context);

		// KeyStore 스트림을 생성자한테 전달한다. null 이면 알아서 처리함.
		enqueueRequest(context, openProtocolXml(context), keyStoreStream, request);
	}

	@Override
	public void cleanup() {


		// Quitting the looper ends the handler thread; messages still queued behind the current
		// one are not handled.
		if (mNetworkThread != null) {
			if (networkHandler.getLooper() != null) {
				try {
					networkHandler.getLooper().quit();
				} catch (Exception e) {
					if (AppLogger.isLogcatEnabled()) {
						e.printStackTrace();
					} else {
						AppLogger.error(TAG, e.getMessage());
					}
				}
			}

			networkHandler = null;
			mNetworkThread = null;
		}
	}

	@Override
	public boolean connect(String ip, int port, TasManager.OnConnectListener listener) throws UnknownHostException, IOException {

		AppLogger.debug(TAG, "connect Tassocket!");
		// Uses whatever manager is current; message 2 creates one before it calls this.
		return tasManager.connect(ip, port, listener);

	}

	@Override
	public void disconnect() {

		// Removing queued disconnects first leaves at most one message 4 waiting, however often
		// the timer fires.
		if (networkHandler != null) {
			networkHandler.removeMessages(4);
			Message msg = networkHandler.obtainMessage(4);
			networkHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void startup() {
		mNetworkThread = new HandlerThread("NetworkThread", Process.THREAD_PRIORITY_DEFAULT);
		mNetworkThread.start();
		networkHandler = new NetworkHandler(mNetworkThread.getLooper());
	}
	
	/**
	 * There are three outcomes. With nothing sent, the next request is refused. With requests in
	 * flight, the manager is cancelled and dropped. After message 7 it is too late and only the
	 * flag is cleared. It holds the client's lock, which the network thread holds while it handles
	 * a message, so the list and the manager are not changed under it.
	 */
	public synchronized void cancelConnection() {

		// Which branch runs depends on whether sendFailed has been set by message 7 and on whether
		// any request is still waiting for its reply.
		if(!sendFailed && pendingRequests.isEmpty()) {
			cancelPending = true;
			return;
		}else if (!sendFailed && pendingRequests.size() > 0 ) {
			if (tasManager != null) {
				cancelPending = false;
				AppLogger.debug(TAG, "cancel Tassocket!");
				tasManager.cancel();
				tasManager = null;
			}
			return;
		} else {
			cancelPending = false;
			Log.e(TAG, "늦었어!!!!!!!!!!!");
			return;
		}

	}

	public void checkConnection(Context context, String ip, int port, Handler resultHandler) {

		// Read the protocol xml from the assets directory.
		InputStream is = openProtocolXml(context);
		// A missing asset makes is.read throw, which the catch logs, so the XML sent on is then
		// empty.
		StringBuffer buffer = new StringBuffer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];

		try {
			int read;
			while ((read = is.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			// The bytes are turned into text with the platform default charset before being
			// carried in the Bundle.
			buffer.append(out.toString());
		} catch (Exception e) {
			if (AppLogger.isLogcatEnabled()) {
				e.printStackTrace();
			} else {
				AppLogger.error(TAG, e.getMessage());
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					if (AppLogger.isLogcatEnabled()) {
						e.printStackTrace();
					} else {
						AppLogger.error(TAG, e.getMessage());
					}
				}
			}
		}

		if (mNetworkThread == null || !mNetworkThread.isAlive()) {
			startup();
		}

		Bundle bundle = new Bundle();
		bundle.putString("IP", ip);
		bundle.putInt("PORT", port);
		bundle.putString("XML", buffer.toString());

		this.mCheckConnectionResultHandler = resultHandler;

		// The check runs on the network thread and reports through sendConnectionCheckResult,
		// using the handler stored just above.
		if (networkHandler != null) {
			Message msg = networkHandler.obtainMessage(1, bundle);
			networkHandler.sendMessage(msg);
		}
	}


	private final class NetworkHandler extends Handler {

		
		public NetworkHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Every message is handled while holding the client's monitor, so cancelConnection never
		 * runs in the middle of one.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			synchronized (TasClient.this) {
				super.dispatchMessage(msg);
			}
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2: { // process request
				AppLogger.info(TAG, "start sequence request to server...");

				final BaseProtocol request = (BaseProtocol) msg.obj;

				if (request != null) {

					// Restarting the timer per request: a request at 0 s schedules a disconnect at
					// 120 s; another at 100 s cancels that and schedules one for 220 s.
					if (disconnectTask != null) {
						disconnectTask.cancel();
						disconnectTask = null;
					}

					disconnectTask = new DisconnectTask();
					timer.schedule(disconnectTask, TIMEOUT_MS);

					try {
						if (tasManager == null) {
							tasManager = createTasManager(context, protocolStream, keyStoreStream);
						}

						// Without a session the request fails at once; without a connection, a
						// successful connect re-posts this same message so the request passes
						// through this branch again.
						if (tasManager.isConnected()) {
							if (tasManager.isTasClientSessionAvaiable()) {
							
								sendFailed = false;
								pendingRequests.add(request);
								tasManager.send(request.getRequest());
							
							} else {
								releaseResources();
								request.sendFailResult(-1);
							}
						} else {
							// mIpAddress and mPort come from BaseClient; the OnConnectListener
							// calls back later and may run after this case has returned.
							connect(mIpAddress, mPort, new TasManager.OnConnectListener() {
								@Override
								public void onConnectFailed(String xmlXcp) {
									releaseResources();
									request.sendFailResult(-1);
								}

								@Override
								public void onConnected() {
									networkHandler.sendMessage(networkHandler.obtainMessage(2, request));
								}
							});
						}
					} catch (IOException e) {
						if (AppLogger.isLogcatEnabled()) {
							e.printStackTrace();
						} else {
							AppLogger.error(TAG, e.getMessage());
						}

						releaseResources();
						request.sendFailResult(-1);
					}
				} else {
					sendConnectionCheckResult(-2);
				}
			}

			break;
			case 3: { // receive response

				TasBeanPair pair = (TasBeanPair) msg.obj;
				TasBeanHolder response = pair.getSecond();
				String newMessageID = response.getHeader().getValue("MESSAGE_ID", String.class);

				BaseProtocol historyReq = null;
				int position = 0;
				// position counts in step with the loop, so get(position) returns the request that
				// matched; on duplicate IDs the first one wins.
				for (BaseProtocol request : pendingRequests) {
					String oldMessageID = request.getRequest().getHeader().getValue("MESSAGE_ID", String.class);
					if (TextUtils.equals(oldMessageID, newMessageID)) {
						historyReq = pendingRequests.get(position);
						break;
					}
					position++;
				}

				if (historyReq != null) {
					// These two status codes go to the fail path with the code itself; any other
					// status counts as a normal reply.
					short statusCode = response.getHeader().getValue("STATUS_CODE", Short.class);
					if((statusCode == (short)0x3908) || (statusCode == (short)0x3912)){
						historyReq.sendFailResult(statusCode);
					}else{
						historyReq.onReceive(response);	
					}
					
					// The matched request is removed whichever path ran, so it is answered only
					// once.
					pendingRequests.remove(historyReq);
				} else {
					AppLogger.error(TAG, "sendReq is NULL.");
				}
				AppLogger.debug(TAG, "end sequence request to server.");

			}
			break;
			case 4: { // disconnect

				AppLogger.debug(TAG, "---------Disconnect_TAS-----------");

				// Pending requests fail with -9997 here, while a socket exception below uses -1,
				// so callers can tell the two apart.
				if (pendingRequests.size() > 0) {
					for (BaseProtocol request : pendingRequests) {
						request.sendFailResult(-9997);
					}

					pendingRequests.clear();
				}

				releaseResources();
				cleanup();

				break;
			}

			case 5: { // socket exception
				AppLogger.error(TAG, "TASClient Socket Exception!!!");
				if (pendingRequests.size() > 0) {
					for (BaseProtocol request : pendingRequests) {
						request.sendFailResult(-1);
					}

					pendingRequests.clear();
				}

				releaseResources();
				cleanup();
				break;
			}

			case 1: { // check connection

				BaseBundle bundle = (Bundle) msg.obj;
				if (bundle == null) {
					sendConnectionCheckResult(-2);
					return;
				}

				String serverIP = bundle.getString("IP");
				int serverPORT = bundle.getInt("PORT");

				// The check builds its own TasManager from the copied XML text, leaving the shared
				// manager and pendingRequests untouched.
				InputStream is = new ByteArrayInputStream(bundle.getString("XML").toString().getBytes());


				TasManager tmpManagerTAS = null;

				try {
					tmpManagerTAS = new TasManager(is);
					tmpManagerTAS.connect(serverIP, serverPORT, new TasManager.OnConnectListener() {
						@Override
						public void onConnectFailed(String xmlXcp) {
							sendConnectionCheckResult(-1);
						}

						@Override
						public void onConnected() {
							sendConnectionCheckResult(0);
						}
					});
				} catch (Exception e) {
					if (AppLogger.isLogcatEnabled()) {
						e.printStackTrace();
					} else {
						AppLogger.error(TAG, e.getMessage());
					}
					AppLogger.error(TAG, "Exception arise while connecting to server...");
					sendConnectionCheckResult(-2);
				} finally {
					// The temporary manager is disconnected whether the connect succeeded, failed
					// or threw.
					if (tmpManagerTAS != null) {
						tmpManagerTAS.disconnect();
					}
					if ( is != null ) {
						try {
							is.close();
						} catch (IOException e) {
							if ( AppLogger.isLogcatEnabled() ) {
								e.printStackTrace();
							} else {
								AppLogger.error(TAG, e.getMessage());
							}
						}
					}
				}
				break;
			}
			
			case 7: { // all requests sent
				// Once set, cancelConnection only clears the cancel flag; message 2 sets this back
				// to false on the next send.
				sendFailed = true;
				Log.e(TAG, "다 보냈어!!!!!!!!!!!!!");
				break;
			}
			
			default:
				break;
			}

		}

	}

	private class DisconnectTask extends TimerTask {
		public DisconnectTask() {
			AppLogger.debug(TAG, "--------- TimerTaskForTasDisconnect() Contructor Call !! -----------");
		}

		/**
		 * Runs on the Timer's thread, so it only posts message 4 through disconnect and does
		 * nothing if the handler is already gone.
		 */
		@Override
		public void run() {

			AppLogger.debug(TAG, "--------- Disconnect TasClient -----------");

			disconnect();
		}
	}

}
