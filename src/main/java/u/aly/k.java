package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements 
        com.umeng.analytics.onlineconfig.c, p, w {

    
	private Context h_2;
    private s a = null;
    private com.umeng.analytics.h b_3 = null;
    private aa c_2 = null;
    private ak d_2 = new ak();
    private a e = null;
    /**
     * Count of queued items beyond which a pending batch gets flushed to the local store even
     * without a new session.
     */
    private int f_2 = 10;
    /**
     * Encryption mode read by f(): -1 follows AnalyticsConfig.sEncrypt, 0 turns it off, 1 turns it
     * on; any other value also turns it off.
     */
    private int g;

	public k(Context context) {
        this.h_2 = context;
        a = new s(context);
        c_2 = new aa(context);
        b_3 = com.umeng.analytics.h.a(context);
        d_2.a(b_3.d());
        e = new a();
        // The inner policy object is built before g is read, and its constructor reads b_3 as
        // well, so b_3 has to be set first.
        g = b_3.d(-1);
    }

    @Override
    public void a() {
        if (bq.l(h_2)) {
            e();
        } else {
        	if(br.a)br.c("MobclickAgent", "network is unavailable"); 
        }
    }
       
    @Override
    public void a(q item) {
        if (item != null) {
            a.a(item);
        }
        // The flush decision runs even for a null item, and a null item counts as not a page
        // record.
        a(item instanceof bl);
    }
    
    @Override
    public void b(q item) {
        a.a(item);
    }
    
    /*
     * Cache message to store.
     */
    @Override
    public void b() {
        if(a.b() > 0) {
        	try {
        		// Builds a message from the queue plus any stored message, then writes its bytes
        		// back to the store; a null message or a failed serialization writes nothing.
        		byte[] cached = b(a(new int[0]));
        		if (cached != null) {
        			b_3.a(cached);
        		}
        	} catch (Throwable e) {
        		if (e instanceof OutOfMemoryError) {
        			// On out-of-memory, g() is called on the store before the stack trace is
        			// printed.
        			b_3.g();
        		}
                if(e!=null)e.printStackTrace();
        	}
        }
    }

    @Override
    public void c() {
        a(a(new int[0]));
    }
    
    private void a(boolean isPage) {
        boolean isNewSession = c_2.f();
        if (isNewSession) {
            // Each new session queues one am record before the send decision is made.
            a.a(new am(c_2.n()));
        }
        if (b(isPage)) {
            e();
        } else {
            // When sending is not allowed, the queue is still written to the store on a new
            // session or once it holds more than f_2 items.
            if (isNewSession || d()) {
                b();
            }
        }
    }

    public class a {
    	private ReportPolicy.g e;
    	
    	/** default: 15 days in ms */
    	private final long b_3 = 1296000000L;  
    	
        /**
         * Upper bound for the latent window, 1800000 ms = 30 minutes; c() caps every window at
         * this value.
         */
        private final int c_2 = 1800000;   
        /**
         * Fallback window of 10000 ms, used when neither the store nor AnalyticsConfig gives a
         * positive one.
         */
        private final int d = 10000;
        private boolean j = false;
        
        private int h;
        private int i;
        private int f;
        private int g;

		public a() {
            f = k.this.b_3.d();
            int win = k.this.b_3.e();
            if (win > 0) {
                g = c(win);
            } else if (AnalyticsConfig.sLatentWindow > 0) {
                g = c(AnalyticsConfig.sLatentWindow);
            } else {
                g = d;
            }
            
            int range[] = k.this.b_3.c();
			h = range[0];
			i = range[1];
        }

        protected void a() {
            // A positive f selects the ReportPolicy.a policy; the existing one is reused while its
            // a() returns true.
            if (f > 0) {
                boolean hasLatent = e instanceof ReportPolicy.a
                        && e.a();
                e = hasLatent ?  e :
                    new ReportPolicy.a(k.this.c_2, k.this.d_2);
            } else {
                boolean hasLatent = e instanceof ReportPolicy.b
                        && e.a();
                if (!hasLatent) {
                    // The latent policy is chosen only when b() holds; the window comes from g and
                    // the apk version, and a delayed report is scheduled with it.
                    if (b()) {
                        String apkVersion = c.a(k.this.h_2);
                        int latentWindow = com.umeng.analytics.b.a(g, apkVersion);
                        e = new ReportPolicy.b(
                                latentWindow);
                        k.this.e(latentWindow);
                    } else {
                        e = b(
                                h, i);
                    }
                }
            }
            // The dirty flag set by d() is cleared on every rebuild, whatever branch ran.
            j = false;
        }

		protected boolean b()
        {
            // True when b_3.h() is false, no new session is flagged, and more than 15 days
            // (1296000000 ms) have passed since c_2.o().
            return (!k.this.b_3.h() && !k.this.c_2.f() &&
                    (System.currentTimeMillis() - k.this.c_2.o()) 
                    	> b_3);
        }
        
        
        public ReportPolicy.g c() {
            a();
            return e;
        }

        private ReportPolicy.g b(int mode, int interval) {
            ReportPolicy.g p = null;
            // Values outside 0, 1, 4, 5 and 6 fall back to the same policy as 1.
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
                    p = new ReportPolicy.d(k.this.c_2, interval);
                    break;
                }
                case 4: {
                    p = new ReportPolicy.f(k.this.c_2);
                    break;
                }
                case 5: {
                    p = new ReportPolicy.h(k.this.h_2);
                    break;
                }
                default: {
                	p = new ReportPolicy.c();
                	break;
                }
                
            }
            return p;
            
        }

        private int c(final int window) {
            return window > c_2 ? c_2
                    : window;
        }
        
        protected void d()       {
            j = true;
        }
        public void a(int window)            {
            this.g = c(window);
            d();
        }
        
        public void b(int mode)            {
            this.f = mode;
            d();
        }
        
        public void a(int min, int max)            {
            h = min;
            i = max;
            d();
        }
    }
    
    private void d(int delay) {
    	// Elapsed ms since c_2.o(), narrowed to int; the cast wraps after about 24.8 days.
    	final int startTime = (int) (System.currentTimeMillis() - c_2
    			.o());
    	// Stores the message with the delay and start time attached, then calls a() after the
    	// delay so the stored data goes out.
    	a(a(new int[]{delay, startTime}));
    	com.umeng.analytics.f.a(new com.umeng.analytics.g() {
    		@Override
    		public void a() {
    			k.this.a();
    		}
    	}, delay);
    }
    
    private void a(bn message) {
        if (message != null) {
            d reportSession = d.a(h_2);
            reportSession.a();
            message.a(reportSession.b());
            byte[] data = b(message);
            if (data != null) {
                // The envelope is built encrypted or plain according to f().
                byte[] envelope = (f() ? c.b(h_2, 
                    AnalyticsConfig.getAppkey(h_2), data):c.a(h_2, 
                        AnalyticsConfig.getAppkey(h_2), data)).c();
                com.umeng.analytics.h localStore = com.umeng.analytics.h.a(h_2);
                // The store's g() is called before the new envelope is written, and the report
                // session is closed only after the write.
                localStore.g();
                localStore.b(envelope);
                reportSession.d();
            }
        }
    }

    protected bn a(int... update) {
    	try {
    		bn result = null;
    		boolean isPageOpen = false;
    		if (TextUtils.isEmpty(
    				AnalyticsConfig.getAppkey(h_2))) {
    			br.b("MobclickAgent",
    					"Appkey is missing ,Please check AndroidManifest.xml");
    			// Without an app key nothing is built or read, and null comes back.
    			return result;
    		}
    		byte[] msgBytes = com.umeng.analytics.h.a(h_2).f();
    		result = (msgBytes == null ? null : a(msgBytes));
    		
    		// Produces a message when a stored message or any queued item exists; otherwise null
    		// comes back.
    		if (result != null || a.b() > 0) {
    			if (result == null) {
    				result = new bn();
                }
                a.a(result);
                if(br.a && result.B()) {
        			for (bl record : result.z()) {
        				if(record.p() > 0) isPageOpen = true;
        			}
        			if(!isPageOpen)
        				br.e("MobclickAgent", "missing Activities or PageViews");
                }
                result = d_2.a(h_2, result);
                // The extension is attached only when exactly two values are given; update[0] is
                // divided by 1000 first (e.g. 30000 becomes 30).
                if (update != null && update.length == 2) {
                	aq extension = 
                			new aq();
        			extension.a(new bd(
							(update[0] / 1000), update[1]));
        			result.a(extension);
        		}
            }
            return result;
        } catch (Exception e) {
        	br.b("MobclickAgent",
					"Fail to construct message ...", e);
			// When building fails, g() is called on the store before null is returned.
			com.umeng.analytics.h.a(h_2).g();
			return null;
        }
    }

    private bn a(byte[] data)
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

    private byte[] b(bn message) {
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

    private boolean b(boolean isPage) {
        boolean flag = true;
        if (!bq.l(h_2)) {
            if(br.a) br.c("MobclickAgent", "network is unavailable");  
            flag = false;
        } else if (c_2.f()
                || (br.a && bq.w(h_2))) {
            flag = true;
        } else {
            flag = e.c().a(isPage);
        }
        return flag;
    }

    private boolean d() {
        return a.b() > f_2;
    }
    
    /**
     *  Schedule one report upload attempt now.
     */
    private void e() {
    	try {
			// When b_3.h() holds, the uploader is started without a built report; otherwise a
			// report is built first and nothing is sent when it is null.
			if (b_3.h()) {
				y_2 uploader = new y_2(
						h_2, c_2);
				uploader.a(this);
				if (d_2.c()) {
					uploader.b(true);
				}
				uploader.a();
			} else {
				bn report = a(new int[0]);
				if (report == null) {
					br.a("MobclickAgent", "No data to report");
				} else {
					y_2 uploader = new y_2(
							h_2, c_2);
					uploader.a(this);
					if (d_2.c()) {
						uploader.b(true);
					}
					uploader.a(report);
					uploader.a(
							f());
					uploader.a();
				}
			}
		} catch (Throwable e) {
			if (e instanceof OutOfMemoryError)
				;
			if(e!=null)e.printStackTrace();
		}
    			
    }


    private boolean f ()
    {
        boolean encrypted = false;
        switch (g)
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
    private void e(int delay) {
    	d(delay);
    }
    
    @Override
	public void a(int period, long latentWindow2) {
        e.a(period, (int)latentWindow2);
	}

	@Override
	public void a(int update) {
        // Only modes 0 to 3 are accepted; other values are ignored.
        if(update >= 0 && update <= 3) {
        	d_2.a(update);
            e.b(update);
        }
	}

	@Override
	public void b(int update) {
        // Non-positive windows are ignored.
        if (update > 0) {
            e.a(update);
        }
	}

	@Override
	public void c(int update) {
		this.g = update;
	}
}
