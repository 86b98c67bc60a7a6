/*
 * Gives subclasses one cache slot and a tag table keyed by class, which is created on first use.
 * Tags are read back with an unchecked cast to the class asked for, so a wrong class fails only
 * later, with a ClassCastException where the caller uses the value.
 */
package elrotix.gdx.scene.util;

import com.elrotix.util.fields.FieldAnnotation;

import java.util.Hashtable;

/**
 * 提供缓存支持
 *
 */
public class CachedObject {
    /**
     * box 可以替代的单独空间
     */
    @FieldAnnotation(ignore = true)
    protected Object cache;

    /**
     * box 可以多变的hashtable
     */
    @FieldAnnotation(ignore = true)
    protected Hashtable<Class<?>, Object> hashtable;

    protected final Object get(Class<?> keyclass) {
        return hashtable == null ? null : hashtable.get(keyclass);
    }

    protected final CachedObject set(Class<?> keyclass, Object object) {
        // A null key or value is dropped without notice, which also keeps Hashtable from throwing
        // on it.
        if (object == null || keyclass == null) {
            return this;
        }
        if (hashtable == null) {
            // Created lazily, so an object that never gets a tag keeps hashtable null and get
            // returns null.
            hashtable = new Hashtable<Class<?>, Object>(3);
        }
        hashtable.put(keyclass, object);

        return this;
    }

    public final synchronized <T> T getTag(Class<T> keyclass) {
        Object object = get(keyclass);
        return (T) object;
    }

    public final CachedObject setTag(Object obj) {
        // Keyed by the object's runtime class, so getTag must ask with that exact class, not a
        // supertype or an interface.
        if (obj != null) {
            set(obj.getClass(), obj);
        }
        return this;
    }

    public final synchronized CachedObject setTag(Class<?> keyclass, Object obj) {
        set(keyclass, obj);
        return this;
    }

    public final synchronized Object getCache() {
        return cache;
    }

    public final synchronized CachedObject setCache(Object cache) {
        this.cache = cache;
        return this;
    }

    public final synchronized <T> T getCache(Class<T> clazz) {
        // clazz only sets the return type; no check is made.
        return (T) cache;
    }
}
