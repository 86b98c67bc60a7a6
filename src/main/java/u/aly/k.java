/*
 * Takes items from callers, decides for each whether to upload now or persist it, and builds,
 * serializes and stores the outgoing bn message. a(q) passes an item to queue.a and then to
 * sendOrCache, which adds an am item when session.f() is true. sendOrCache then calls report if
 * canSend allows, or else writes through b() on a new session or once queue.b() exceeds
 * flushLimit. report, b(), c() and the delayed path all build through buildMessage, and a null
 * result makes each of them skip sending or storing. The int setters at the end feed reportMode,
 * the policy holder a and encryptMode.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements 
        com.umeng.analytics.onlineconfig.c, p, w {

    
	private Context context;
    private s queue = null;
    private com.umeng.analytics.h store = null;
    private aa session = null;
    private ak reportMode = new ak();
    private a policies = null;
    /**
     * sendOrCache writes only when queue.b() exceeds this value, not when it equals it: 10 gives
     * no write, 11 does.
     */
    private int flushLimit = 10;
    /**
     * Encryption mode read by isEncrypted(): -1 follows AnalyticsConfig.sEncrypt, 0 turns it off,
     * 1 turns it on; any other value also turns it off.
     */
    private int encryptMode;

	public k(Context context) {
        this.context = context;
        queue = new s(context);
        session = new aa(context);
        store = com.umeng.analytics.h.a(context);
        reportMode.a(store.d());
        policies = new a();
        // The inner policy object is built before encryptMode is read, and its constructor reads
        // store as well, so store has to be set first.
        encryptMode = store.d(-1);
    }

    /**
     * Sends only when bq.l(context) is true; otherwise nothing is sent or stored. It is also what
     * the callback from cacheAndReportAfter runs.
     */
    @Override
    public void a() {
        if (bq.l(context)) {
            report();
        } else {
        	if(br.a)br.c("MobclickAgent", "network is unavailable"); 
        }
    }
       
    /**
     * A null item is not queued but still runs sendOrCache with isPage false; only a bl item
     * passes true.
     */
    @Override
    public void a(q item) {
        if (item != null) {
            queue.a(item);
        }
        sendOrCache(item instanceof bl);
    }
    
    @Override
    public void b(q item) {
        queue.a(item);
    }
    
    /*
     * Cache message to store.
     */
    @Override
    public void b() {
        // With queue.b() at zero nothing is written, even when the store holds bytes that
        // buildMessage would have parsed.
        if(queue.b() > 0) {
        	try {
        		byte[] cached = serialize(buildMessage(new int[0]));
        		if (cached != null) {
        			store.a(cached);
        		}
        	} catch (Throwable e) {
        		// Running out of memory while building or serializing calls store.g() before
        		// printing; other throwables are only printed.
        		if (e instanceof OutOfMemoryError) {
        			store.g();
        		}
                if(e!=null)e.printStackTrace();
        	}
        }
    }

    @Override
    public void c() {
        storeEnvelope(buildMessage(new int[0]));
    }
    
    private void sendOrCache(boolean isPage) {
        // session.f() is read once here so that the am item and the write decision agree; canSend
        // reads it again.
        boolean isNewSession = session.f();
        if (isNewSession) {
            queue.a(new am(session.n()));
        }
        if (canSend(isPage)) {
            report();
        } else {
            // When sending is not allowed, the queue is still written to the store on a new
            // session or once it holds more than flushLimit items.
            if (isNewSession || isQueueFull()) {
                b();
            }
        }
    }

    /**
     * Holds the mode, latent window and range settings and turns them into a ReportPolicy.g on
     * demand; the setters only record values, and the choice changes at the next getPolicy call.
     */
    public class a {
    	private ReportPolicy.g policy;
    	
    	/** default: 15 days in ms */
    	private final long idleLimit = 1296000000L;  
    	
        /**
         * Upper bound for the latent window, 1800000 ms = 30 minutes; cap() caps every window at
         * this value.
         */
        private final int maxWindow = 1800000;   
        private final int defaultWindow = 10000;
        private boolean dirty = false;
        
        private int rangeMode;
        private int rangeInterval;
        private int mode;
        private int window;

		public a() {
            mode = k.this.store.d();
            int win = k.this.store.e();
            if (win > 0) {
                window = cap(win);
            } else if (AnalyticsConfig.sLatentWindow > 0) {
                window = cap(AnalyticsConfig.sLatentWindow);
            } else {
                window = defaultWindow;
            }
            
            // store.c() must return at least two elements: index 0 is the range mode for create
            // and index 1 its interval.
            int range[] = k.this.store.c();
			rangeMode = range[0];
			rangeInterval = range[1];
        }

        protected void rebuild() {
            // A positive mode selects the ReportPolicy.a policy; the existing one is reused while
            // its a() returns true.
            if (mode > 0) {
                boolean hasLatent = policy instanceof ReportPolicy.a
                        && policy.a();
                policy = hasLatent ?  policy :
                    new ReportPolicy.a(k.this.session, k.this.reportMode);
            } else {
                boolean hasLatent = policy instanceof ReportPolicy.b
                        && policy.a();
                if (!hasLatent) {
                    // The latent policy is chosen only when isIdle() holds; the window comes from
                    // window and the apk version, and a delayed report is scheduled with it.
                    if (isIdle()) {
                        String apkVersion = c.a(k.this.context);
                        int latentWindow = com.umeng.analytics.b.a(window, apkVersion);
                        policy = new ReportPolicy.b(
                                latentWindow);
                        k.this.scheduleReport(latentWindow);
                    } else {
                        policy = create(
                                rangeMode, rangeInterval);
                    }
                }
            }
            // The dirty flag set by markDirty() is cleared on every rebuild, whatever branch ran.
            dirty = false;
        }

		protected boolean isIdle()
        {
            // True when store.h() is false, no new session is flagged, and more than 15 days
            // (1296000000 ms) have passed since session.o().
            return (!k.this.store.h() && !k.this.session.f() &&
                    (System.currentTimeMillis() - k.this.session.o()) 
                    	> idleLimit);
        }
        
        
        /**
         * Each call rebuilds first, so setter changes take effect here, and an idle state with no
         * live ReportPolicy.b schedules a delayed report as a side effect.
         */
        public ReportPolicy.g getPolicy() {
            rebuild();
            return policy;
        }

        /**
         * Range mode 1 and any unlisted value, such as 2 or 3, give ReportPolicy.c; 0 gives
         * ReportPolicy.g, 4 gives ReportPolicy.f and 5 gives ReportPolicy.h; only 6 uses interval.
         */
        private ReportPolicy.g create(int mode, int interval) {
            ReportPolicy.g p = null;
            switch (mode) {
                case 1: {
                    p = new ReportPolicy.c();
                    break;
                }
                case 0: {
                    p = new ReportPolicy.g();
                    break;
                }
                case 6:{
                    p = new ReportPolicy.d(k.this.session, interval);
                    break;
                }
                case 4: {
                    p = new ReportPolicy.f(k.this.session);
                    break;
                }
                case 5: {
                    p = new ReportPolicy.h(k.this.context);
                    break;
                }
                default: {
                	p = new ReportPolicy.c();
                	break;
                }
                
            }
            return p;
            
        }

        /**
         * Example: 2000000 becomes 1800000 while 5000 stays 5000; there is no lower bound.
         */
        private int cap(final int window) {
            return window > maxWindow ? maxWindow
                    : window;
        }
        
        protected void markDirty()       {
            dirty = true;
        }
        public void setWindow(int window)            {
            this.window = cap(window);
            markDirty();
        }
        
        public void setMode(int mode)            {
            this.mode = mode;
            markDirty();
        }
        
        public void setRange(int min, int max)            {
            rangeMode = min;
            rangeInterval = max;
            markDirty();
        }
    }
    
    /**
     * Stores a message carrying delay and the elapsed time, then hands com.umeng.analytics.f.a a
     * callback to k.this.a() along with the same delay; the callback is passed even when nothing
     * was stored.
     */
    private void cacheAndReportAfter(int delay) {
    	// Elapsed ms since session.o(), narrowed to int; the cast wraps after about 24.8 days.
    	final int startTime = (int) (System.currentTimeMillis() - session
    			.o());
    	storeEnvelope(buildMessage(new int[]{delay, startTime}));
    	com.umeng.analytics.f.a(new com.umeng.analytics.g() {
    		@Override
    		public void a() {
    			k.this.a();
    		}
    	}, delay);
    }
    
    /**
     * Calls run in this order: reportSession.a(), then its b() value is set on message before
     * serializing so the bytes include it, then localStore.g(), localStore.b(envelope) and
     * reportSession.d(). A null serialize result skips every call after message.a.
     */
    private void storeEnvelope(bn message) {
        if (message != null) {
            d reportSession = d.a(context);
            reportSession.a();
            message.a(reportSession.b());
            byte[] data = serialize(message);
            if (data != null) {
                // The envelope is built encrypted or plain according to isEncrypted().
                byte[] envelope = (isEncrypted() ? c.b(context, 
                    AnalyticsConfig.getAppkey(context), data):c.a(context, 
                        AnalyticsConfig.getAppkey(context), data)).c();
                com.umeng.analytics.h localStore = com.umeng.analytics.h.a(context);
                localStore.g();
                localStore.b(envelope);
                reportSession.d();
            }
        }
    }

    /**
     * Returns null when the app key is empty, when no parseable bytes are stored and queue.b() is
     * not positive, or on any exception, which also calls g() on com.umeng.analytics.h.a(context).
     * The extension is added only when update holds exactly two values.
     */
    protected bn buildMessage(int... update) {
    	try {
    		bn result = null;
    		boolean isPageOpen = false;
    		if (TextUtils.isEmpty(
    				AnalyticsConfig.getAppkey(context))) {
    			br.b("MobclickAgent",
    					"Appkey is missing ,Please check AndroidManifest.xml");
    			return result;
    		}
    		byte[] msgBytes = com.umeng.analytics.h.a(context).f();
    		result = (msgBytes == null ? null : parseMessage(msgBytes));
    		
    		if (result != null || queue.b() > 0) {
    			if (result == null) {
    				result = new bn();
                }
                queue.a(result);
                // The page check runs only with br.a set and only logs; result is left unchanged.
                if(br.a && result.B()) {
        			for (bl record : result.z()) {
        				if(record.p() > 0) isPageOpen = true;
        			}
        			if(!isPageOpen)
        				br.e("MobclickAgent", "missing Activities or PageViews");
                }
                result = reportMode.a(context, result);
                if (update != null && update.length == 2) {
                	aq extension = 
                			new aq();
        			// update[0] is integer-divided by 1000: a delay of 30000 gives 30, 1500 gives
        			// 1 and 999 gives 0.
        			extension.a(new bd(
							(update[0] / 1000), update[1]));
        			result.a(extension);
        		}
            }
            return result;
        } catch (Exception e) {
        	br.b("MobclickAgent",
					"Fail to construct message ...", e);
			com.umeng.analytics.h.a(context).g();
			return null;
        }
    }

    /**
     * Returns null for null input or when ck.a throws; the exception is printed, not rethrown.
     */
    private bn parseMessage(byte[] data)
    {
        bn m = null;
        if (data != null)
        {
            try
            {
            	bn parsed = new bn(); 
                new ck().a(parsed, data);
                m = parsed;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return m;
    }

    /**
     * Returns null for a null message or when cq.a throws, logging the failure.
     */
    private byte[] serialize(bn message) {
        byte[] data = null;
        if(message != null) {
            try
            {
                byte[] serialized = new cq().a(message);
                if(br.a)br.c("MobclickAgent", message.toString());
                data = serialized;
            } catch (Exception e)
            {
                br.b("MobclickAgent",
                        "Fail to serialize log ...", e);
            }
        }

        return data;
    }

    /**
     * Order matters: no network gives false whatever else holds; a new session, or br.a with bq.w,
     * gives true; only otherwise is the policy asked, which also rebuilds it.
     */
    private boolean canSend(boolean isPage) {
        boolean flag = true;
        if (!bq.l(context)) {
            if(br.a) br.c("MobclickAgent", "network is unavailable");  
            flag = false;
        } else if (session.f()
                || (br.a && bq.w(context))) {
            flag = true;
        } else {
            flag = policies.getPolicy().a(isPage);
        }
        return flag;
    }

    private boolean isQueueFull() {
        return queue.b() > flushLimit;
    }
    
    /**
     *  Schedule one report upload attempt now.
     */
    private void report() {
    	// Anything thrown while building or starting an upload is printed and swallowed, so
    	// callers such as a() and sendOrCache never see it.
    	try {
			// When store.h() holds, the uploader is started without a built report; otherwise a
			// report is built first and nothing is sent when it is null.
			if (store.h()) {
				y_2 uploader = new y_2(
						context, session);
				uploader.a(this);
				if (reportMode.c()) {
					uploader.b(true);
				}
				uploader.a();
			} else {
				bn report = buildMessage(new int[0]);
				if (report == null) {
					br.a("MobclickAgent", "No data to report");
				} else {
					y_2 uploader = new y_2(
							context, session);
					uploader.a(this);
					if (reportMode.c()) {
						uploader.b(true);
					}
					uploader.a(report);
					uploader.a(
							isEncrypted());
					uploader.a();
				}
			}
		} catch (Throwable e) {
			if(e!=null)e.printStackTrace();
		}
    			
    }


    private boolean isEncrypted()
    {
        boolean encrypted = false;
        switch (encryptMode)
        {
        case -1:
            encrypted = AnalyticsConfig.sEncrypt;
            break;
        case 0:
            encrypted = false;
            break;
        case 1:
            encrypted = true;
            break;
        }

        return encrypted;
    }
    /**
     * Schedule a delayed batch report.
     */
    private void scheduleReport(int delay) {
    	cacheAndReportAfter(delay);
    }
    
    /**
     * latentWindow is narrowed to int, so values above Integer.MAX_VALUE wrap; it becomes the
     * interval for range mode 6.
     */
    @Override
	public void a(int period, long latentWindow) {
        policies.setRange(period, (int)latentWindow);
	}

	/**
	 * Values outside 0 to 3 are ignored; 0 sends rebuild to the idle or range branch, and 1 to 3
	 * send it to ReportPolicy.a.
	 */
	@Override
	public void a(int update) {
        if(update >= 0 && update <= 3) {
        	reportMode.a(update);
            policies.setMode(update);
        }
	}

	/**
	 * Zero and negative windows are ignored; positive ones are capped, so 3600000 is kept as
	 * 1800000.
	 */
	@Override
	public void b(int update) {
        if (update > 0) {
            policies.setWindow(update);
        }
	}

	/**
	 * No range check is made; isEncrypted reads the field on each call, so a change applies from
	 * the next storeEnvelope or report.
	 */
	@Override
	public void c(int update) {
		this.encryptMode = update;
	}
}
