/*
 * Global publish-subscribe by string key, held in static tables with two tiers. send delivers to
 * every first-tier listener for the key, then to every second-tier one, with the same arguments.
 * Removals requested through remove are queued and applied only at the end of the next send call
 * for any key, while set and setL2 remove at once. A listener's exception is printed and does not
 * stop delivery to the rest.
 */
package elrotix.gdx.scene.util;

import com.elrotix.android.utils.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/** 全局广播信息 */
public class KBroadcast {
	private static boolean logEnable;
	/**
	 * Each set is synchronized and built on HashSet, so adding an equal listener twice keeps one
	 * entry.
	 */
	private static final Hashtable<String, Set<KBroadcastListener>> listeners = new Hashtable<String, Set<KBroadcastListener>>();
	private static final Hashtable<String, Set<KBroadcastListener>> listenersL2 = new Hashtable<String, Set<KBroadcastListener>>();
	/**
	 * Pending removals, applied and cleared at the end of send and dropped by reset.
	 */
	private static final List<Remove> removeList = new ArrayList<Remove>();
	
	/**
	 * Replaces every listener under this key at once; a send running now keeps the set it began with.
	 */
	public static final void set(String key, KBroadcastListener listener){
		// Clears the key from both tiers, so second-tier listeners for it are dropped too.
		new Remove(key).doRemove();
		listen(key, listener);
	}
	public static final void setL2(String key, KBroadcastListener listener){
		// Clears the key from both tiers, first-tier listeners included, before adding the
		// second-tier one.
		new Remove(key).doRemove();
		listenL2(key, listener);
	}
	public static final void listen(String key, KBroadcastListener listener){
		listen(listeners, key, listener);
	}
	public static final void listenL2(String key, KBroadcastListener listener){
		listen(listenersL2, key, listener);
	}
	private static final void listen(Hashtable<String, Set<KBroadcastListener>> container, String key, KBroadcastListener listener){
		if(logEnable)log("listen", key);
		Set<KBroadcastListener> _listeners = container.get(key);
		if(_listeners == null) {
			_listeners = Collections.synchronizedSet(new HashSet<KBroadcastListener>());
			container.put(key, _listeners);
		}
		_listeners.add(listener);
	}
	/**
	 * Queued, so the listener still receives the next send, and the removal applies only after
	 * that send finishes.
	 */
	public static final void remove(String key, KBroadcastListener listener){
		removeList.add(new Remove(key, listener));
	}
	public static final void remove(String key){
		if(logEnable)log("remove", key);
		removeList.add(new Remove(key));
	}
	public static final void send(String key){
		// Listeners receive an array holding one null element, not an empty array.
		send(key, new Object[]{null});
	}
	public static final void send(String key, Object... value){
		send(listeners, key, value);
		send(listenersL2, key, value);
		// Runs after both tiers, so removals that listeners queue during this delivery take effect
		// only afterwards.
		if(removeList.size() > 0){
			for(Remove remove : removeList) remove.doRemove();
			removeList.clear();
		}
	}
	private static final void send(Hashtable<String, Set<KBroadcastListener>> container, String key, Object... value){
		Set<KBroadcastListener> _listeners = container.get(key);
		int count = 0;
		if(_listeners != null){
			// A copy, so a listener may listen or remove during onAir.
			for(KBroadcastListener listener : _listeners.toArray(new KBroadcastListener[0])){
				try { listener.onAir(value); } catch (Exception e) { e.printStackTrace(); }
			}
			// The logged count is the set's size after delivery, appended directly to the key.
			count = _listeners.size();
			if(logEnable)log("send", key + count);
		}else{
			if(logEnable)log("send", key + 0);
		}
	}
	public static final void reset(){
		listeners.clear();
		listenersL2.clear();
		removeList.clear();
		if(logEnable)log("reset", "");
	}
	public static void setLogEnable(boolean enable){
		logEnable = enable;
	}
	private static final void log(String name, String log){
		KLog.w(KBroadcast.class, name, log);
	}
	private static final class Remove{
		String key;
		KBroadcastListener listener;
		public Remove(String key) {
			this(key, null);
		}
		public Remove(String key, KBroadcastListener listener) {
			this.key = key;
			this.listener = listener;
		}
		private final void doRemove(){
			if(logEnable)log("remove", key);
			if(listener != null){
				remove(listeners, key, listener);
				remove(listenersL2, key, listener);
			}else{
				listeners.remove(key);
				listenersL2.remove(key);
			}
		}
		private final void remove(Hashtable<String, Set<KBroadcastListener>> container, String key, KBroadcastListener listener){
			Set<KBroadcastListener> _listeners = container.get(key);
			if(_listeners != null) _listeners.remove(listener);
		}
	}
	public static abstract class KBroadcastListener{
		protected static final <T>T get(Class<T> c, Object... objs){
			return get(c, 0, objs);
		}
		/**
		 * Scans from index twice: first for an element whose class is exactly c, then for any
		 * instance of c, so an exact match wins over a subclass further left. For objs (Integer 5,
		 * String "a") and c CharSequence, the second pass returns "a". Returns null if nothing
		 * matches, and a null element in the scanned range throws NullPointerException in the
		 * first pass.
		 */
		@SuppressWarnings("unchecked")
		protected static final <T>T get(Class<T> c, int index, Object... objs){
			for(int i=index; i<objs.length; i++) if(objs[i].getClass().equals(c)) return (T) objs[i];
			for(int i=index; i<objs.length; i++) if(c.isInstance(objs[i])) return (T) objs[i];
			return null;
		}
		abstract public void onAir(Object... value);
	}
}
