/*
 * Base Activity that inflates layouts for annotated objects, binds their fields and methods to the
 * views, and offers static helpers for storage, intents, the keyboard, popups and downloads. The
 * first KActivity created stores itself in the static context field and initialises the utility
 * classes with it. Inflation, intents, soft input and downloads all go through that instance, so
 * they need it to be set. initView picks a layout, then linkField and linkMethod wire annotated
 * members to views, and the onLinkInit hooks run; fillField and fillView then push field values
 * into the views and call onLinkFilled. One static Hashtable acts as a key-value store shared by
 * every caller.
 */
package com.elrotix.android;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotix.android.annotation.KLink;
import com.elrotix.android.sql.SQLiteUtil;
import com.elrotix.android.utils.AdapterUtil;
import com.elrotix.android.utils.AssetsUtil;
import com.elrotix.android.utils.DialogUtil;
import com.elrotix.android.utils.DisplayUtil;
import com.elrotix.android.utils.ImageUtil;
import com.elrotix.android.utils.PhoneUtil;
import com.elrotix.android.utils.PopUtil;
import com.elrotix.android.utils.RMS;
import com.elrotix.android.utils.SDCard;
import com.elrotix.android.utils.ToastUtil;
import com.elrotix.android.utils.VibratorUtil;
import com.elrotix.android.views.KImageViewProxy;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.method.MethodUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <b>KActivity：</b>框架的基础Activity<br>
 * <b>功能：</b><br>
 * 1、所有工具的便捷函数<br>
 * 2、用于简化重写Activity的模板<br>
 * 3、提供注解实现各种Android开发操作<br>
 */
public class KActivity extends Activity {
    /**
     * Hook method names that callMethod looks up by name. They match the empty protected hooks
     * below, so reflection finds them on objects that are neither KObject nor KActivity.
     */
    public static final String ON_LINK_INIT = "onLinkInit";
    public static final String ON_LINK_FILLED = "onLinkFilled";
    public static final String ON_LINK_LAYOUT_CLASS = "onLinkLayoutClass";
    public static final String ON_SHOWN = "onShown";
    public static final String ON_CHARGE = "onCharge";
    public static final String ON_HIDE = "onHide";
    public static final String ON_REMOVE = "onRemove";

    /**
     * The main page. onCreate sets it only while it is null, and onDestroy clears it only from the
     * same instance. Static helpers such as initView, showIntent and download run against it.
     */
    protected static KActivity context;
    /**
     * Shared by all instances and static callers. As a Hashtable it rejects null keys and null
     * values with NullPointerException, and its calls are synchronized.
     */
    private static final Hashtable<Object, Object> HASHTABLE = new Hashtable<Object, Object>();
    /**
     * Time of the last back press on the main page, from System.currentTimeMillis. It starts at 0,
     * so the first press always counts as more than 1500 ms later and shows the toast.
     */
    private long lastTime;

    /**
     * Root view handed to onLinkInit(View). getView and setAdapter search under it, so they need
     * initView to have linked this activity first.
     */
    private View source;
    /** 为了兼容KRadioGroup写的，不用管它 */
    private List<Integer> radioGroup = new ArrayList<Integer>();

    /**
     * Callback shape taking the target object, the annotated field or method, its KLink and the
     * view.
     */
    public interface OnInitListener {
        void onInit(Object object, Field field, KLink link, View view);

        void onInitListener(Object object, Method method, KLink link, View view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. context must be set before onInitView, because initView builds its
        // LayoutInflater from context. The utilities are initialised only by the page that becomes
        // context. onInit runs last, so it sees the linked views.
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = this;
            onInitUtil();
        }

        // 设置Activity的View
        this.onInitView();
        this.onInit();
    }

    /** The main page lets go of the library when it goes, so the next one to start takes it. */
    @Override
    protected void onDestroy() {
        if (context == this)
            context = null;
        super.onDestroy();
    }

    /**
     * Each utility receives the static main page. This runs again only after that page is
     * destroyed and a new KActivity starts while context is null.
     */
    protected void onInitUtil() {
        DialogUtil.init(context);
        ToastUtil.init(context);
        SQLiteUtil.init(context);
        DisplayUtil.init(context);
        PhoneUtil.init(context);
        RMS.init(context);
        SDCard.init(context);
        VibratorUtil.init(context);
        AssetsUtil.init(context);
    }

    protected void onInitView() {
        // Layout id 0 lets this class's KLink layout or layoutClass decide. If neither yields a
        // view, setContentView is skipped and the subclass has to set content itself, for example
        // in onInit. When only layoutClass is given, the view comes from that class's instance, so
        // this activity's own fields are not linked and source stays unset.
        View view = initView(this);
        if (view != null)
            setContentView(view);
    }

    /**
     * Hook run at the end of onCreate, after the content view and links exist.
     */
    protected void onInit() {
    }

    /**
     * 把对象中带注解的字段值填充到View上，并回调onLinkFilled
     * 
     * @param object
     *            定义在注解中的“对象”，总之就是能看到你控件的
     */
    public final static void fillView(View root, Object object) {
        // Passes true, so onLinkFilled(root) runs after the values are in place.
        fillView(root, object, true);
    }

    public final static void fillView(View root, Object object,
            boolean callMethod) {
        // Fills first, so the onLinkFilled callback already sees the filled views.
        fillField(root, object);
        if (callMethod)
            callMethod(object, ON_LINK_FILLED, root);
    }

    /**
     * 获取View，实际应该叫createView
     * 
     * @param clazz
     *            Activity中定义的对象类型，一般来说都是继承自KObject或Object的
     */
    public final static View create(Class<?> clazz) {
        // Layout 0 means the class's KLink annotation chooses the layout.
        return create(clazz, 0);
    }

    public final static View create(Class<?> clazz, int layout) {
        Object object = null;
        try {
            // Needs an accessible no-arg constructor. On failure the stack trace is printed and
            // object stays null, so create(Object, int) goes on with null.
            object = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return create(object, layout);
    }

    public final static View create(Object object) {
        return create(object, 0);
    }

    public final static View create(Object object, int layout) {
        // Inflate and link come first, then fill. linkField replaces View-typed fields with their
        // views, and fillField then pushes String and Integer field values into the views.
        // Example: a String field set to "Hi" whose KLink id finds a TextView is skipped by
        // linkField, because a TextView is not a String, and fillField then calls setText("Hi").
        View view = initView(object, layout);
        fillView(view, object);
        return view;
    }

    public final static View initView(Object object) {
        return initView(object, 0);
    }

    /**
     * 根据布局id获取View
     * 
     * @param layout
     *            布局id
     */
    public final static View initView(int layout) {
        return initView(null, layout);
    }

    /**
     * 获取View，利用注解获取xml布局加入的控件
     * 
     * @param object
     *            定义在注解中的“对象”，总之就是能看到你控件的
     */
    public final static View initView(Object object, int layout) {
        // The inflater comes from the static main page, so some KActivity must already have run
        // onCreate.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (object == null) {
            // A null object gives plain inflation with no linking and no callbacks.
            view = inflater.inflate(layout, null);
        } else {

            view = null;
            // Read from the object's runtime class. Layout choice goes in this order: the passed
            // id, then the annotation's layout(), then its layoutClass(). Object.class in
            // layoutClass means none is set.
            KLink classLink = object.getClass().getAnnotation(KLink.class);
            // 优先使用传入的布局id
            if (layout != 0) {
                view = inflater.inflate(layout, null);
            }
            // 其次使用类注解中的布局
            else if (classLink != null && classLink.layout() != 0) {
                view = inflater.inflate(classLink.layout(), null);
            }
            // 再次使用类注解中的layoutClass
            else if (classLink != null
                    && !classLink.layoutClass().equals(Object.class)) {
                try {
                    // The original object gets onLinkLayoutClass(newObject) by reflection. The
                    // recursive call then picks a layout from the new instance's own annotation
                    // and links that instance.
                    Object newObject = classLink.layoutClass().newInstance();
                    callMethod(object, ON_LINK_LAYOUT_CLASS, newObject);

                    // 递归初始化layoutClass的实例
                    view = initView(newObject, 0);
                    // Returns at once, so the original object's fields and methods are never
                    // linked to this view. If anything in the try throws, view stays null and null
                    // is returned.
                    return view;
                } catch (Exception e) {
                    // 实例化失败则继续
                }
            }
            if (view != null) {
                // Reached when a layout id was used but the annotation also names a layoutClass. A
                // fresh instance of that class replaces object, so linking and the onLinkInit
                // hooks go to it rather than to the passed object. If instantiation fails, the
                // stack trace is printed and the original object is kept.
                if (classLink != null
                        && !classLink.layoutClass().equals(Object.class)) {
                    try {
                        Object newObject = classLink.layoutClass()
                                .newInstance();
                        callMethod(object, ON_LINK_LAYOUT_CLASS, newObject);

                        object = newObject;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 关联带注解的字段和方法
                final Object excuteObject = object;
                // Fields come before methods. A View holds a single OnClickListener, so an
                // annotated method bound to the same id replaces a listener that linkField set
                // from a field.
                linkField(view, excuteObject);
                linkMethod(view, excuteObject);
                // KObject and KActivity get direct calls, in the order context, view, then no
                // argument. For KActivity the view call stores source.
                if (object instanceof KObject) {
                    KObject obj = (KObject) object;
                    obj.onLinkInit(context);
                    obj.onLinkInit(view);
                    obj.onLinkInit();
                } else if (object instanceof KActivity) {
                    KActivity obj = (KActivity) object;
                    obj.onLinkInit(context);
                    obj.onLinkInit(view);
                    obj.onLinkInit();
                } else {
                    // Other objects get the same three calls by name through reflection. A null
                    // param makes callMethod invoke the method with no arguments.
                    callMethod(object, ON_LINK_INIT, view.getContext());
                    callMethod(object, ON_LINK_INIT, view);
                    callMethod(object, ON_LINK_INIT, null);
                }

            }
        }
        // Null when no layout could be chosen, or when the object was null and inflation gave
        // nothing.
        return view;
    }

    /** Calls the object's method of that name, with the parameter or, for null, with none. */
    public static final void callMethod(Object object, String methodName,
            Object param) {
        // The lookup goes by class and name only, and object must not be null. If no method is
        // found, nothing happens. If the found overload doesn't accept the argument, invoke throws
        // IllegalArgumentException, which is printed like any exception from the hook itself.
        Method method = MethodUtil.getDeclaredMethod(object.getClass(),
                methodName);
        if (method != null) {
            // Lets protected and private hooks be invoked.
            method.setAccessible(true);
            try {
                if (param != null) {
                    method.invoke(object, param);
                } else {
                    method.invoke(object);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据字段注解给View填充内容：setText，setImageResource，loadUrl...
     * 
     * @param object
     */
    public final static void fillField(View root, Object object) {
        // Each annotated field is handled on its own, and its exceptions are printed, so one bad
        // field does not stop the rest. A field is skipped when no view has its id or its value is
        // null.
        List<Field> fields = FieldUtil.getFields(object);
        for (Field field : fields) {
            KLink link = field.getAnnotation(KLink.class);
            if (link != null) {
                try {
                    int id = link.id();
                    View cView = root.findViewById(id);
                    Object value = field.get(object);

                    if (cView != null && value != null) {
                        // EditText and Button are TextView subclasses too. An Integer is passed to
                        // setText(int), so it is read as a string resource id, not shown as a
                        // number.
                        if (cView instanceof TextView) {
                            TextView textView = (TextView) cView;
                            if (value instanceof String) {
                                textView.setText(String.valueOf(value));
                            } else if (value instanceof Integer) {
                                textView.setText((Integer) value);
                            }
                        } else if (cView instanceof ImageView) {
                            ImageView imageView = (ImageView) cView;
                            if (value instanceof String) {
                                String path = String.valueOf(value);
                                // A registered listener takes over all loading of String image
                                // values.
                                if (onImageViewListener != null) {
                                    onImageViewListener.onImageViewSet(
                                            imageView, path);
                                } else {
                                    KImageViewProxy proxy = new KImageViewProxy(
                                            imageView);

                                    // 如果是网络地址
                                    if (path.toLowerCase().startsWith("http")) {
                                        proxy.setImage(path);
                                    } else {
                                        // 是不是assets目录下的文件
                                        if (path.toLowerCase().startsWith(
                                                "assets")) {
                                            proxy.setAssetImage(path);
                                        } else {
                                            File file = new File(path);
                                            proxy.setImage(file);
                                        }
                                    }
                                }
                            } else if (value instanceof Integer) {
                                // An Integer is taken as a drawable resource id.
                                imageView.setImageResource((Integer) value);
                            }
                        } else if (cView instanceof WebView) {
                            WebView webView = (WebView) cView;
                            WebSettings webSettings = webView.getSettings();
                            // JavaScript is enabled, and a client is installed that loads clicked
                            // links in the same WebView. Returning true tells the WebView the load
                            // was handled. This setup runs for any non-null value, but only a
                            // String is loaded.
                            webSettings.setJavaScriptEnabled(true);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(
                                        WebView view, String url) {
                                    // 在当前WebView中加载网页上得到的url
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            if (value instanceof String) {
                                webView.loadUrl(String.valueOf(value));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把带注解的字段关联到对应的View
     * 
     * @param excuteObject
     */
    public final static void linkField(View view, final Object excuteObject) {
        // Runs per annotated field whose id is found under the given view. Exceptions are printed
        // per field.
        List<Field> fields = FieldUtil.getFields(excuteObject);
        for (Field field : fields) {
            KLink link = field.getAnnotation(KLink.class);
            if (link != null) {
                try {
                    int id = link.id();
                    final View cView = view.findViewById(id);

                    if (cView != null) {
                        Object value = field.get(excuteObject);

                        // The declared type must be exactly View.OnClickListener. A field declared
                        // as a subtype does not match here.
                        if (value != null
                                && field.getType().equals(
                                        View.OnClickListener.class)) {
                            cView.setOnClickListener((View.OnClickListener) value);
                        } else if (cView instanceof ImageView && value instanceof String) {
                            final ImageView imageView = (ImageView) cView;
                            final String path = String.valueOf(value);

                            if (onImageViewListener != null) {
                                onImageViewListener.onImageViewSet(imageView,
                                        path);
                            } else {
                                KImageViewProxy proxy = new KImageViewProxy(
                                        imageView);

                                // 如果是网络地址
                                if (path.toLowerCase().startsWith("http")) {
                                    proxy.setImage(path);
                                } else {
                                    // 是不是assets目录下的文件
                                    if (path.toLowerCase().startsWith("assets")) {
                                        proxy.setAssetImage(path);
                                    } else {
                                        File file = new File(path);
                                        proxy.setImage(file);
                                    }
                                }
                            }
                        }

                        // Runs whatever the branches above did. The field gets the view whenever
                        // its declared type accepts it, replacing its old value. A View-typed
                        // field takes any view, while a TextView field whose id finds an ImageView
                        // is left unchanged.
                        if (field.getType().isInstance(cView)) {
                            field.set(excuteObject, cView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 为带注解的方法绑定对应View的点击事件
     * 
     * @param object
     */
    public final static void linkMethod(View root, Object object) {
        // Every annotated method whose view exists becomes that view's click listener, and clicks
        // invoke it with no arguments on the object. A method that takes parameters throws on
        // invoke, and the exception is printed. Failures in the method lookup itself are swallowed
        // by the outer catch.
        try {
            List<Method> methods = MethodUtil
                    .getDeclaredMethod(object.getClass());
            for (final Method method : methods) {
                KLink link = method.getAnnotation(KLink.class);
                if (link != null) {
                    try {
                        int id = link.id();
                        View cView = root.findViewById(id);
                        if (cView != null) {
                            cView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        method.invoke(object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Activity does not override equals, so this is an identity check against the main page. Other
     * pages finish at once and report the key as handled.
     */
    protected boolean onKeyback() {
        // 返回键，如果是主页面二次确认退出
        if (!equals(context)) {
            finish();
        } else {
            // Example: a press at 10000 ms with lastTime 0 gives 10000 > 1500, so the toast shows
            // and lastTime becomes 10000. A press at 11000 ms gives 1000, which is not over 1500,
            // so the page finishes. Returning false then tells onKeyDown the key was not consumed.
            if (System.currentTimeMillis() - lastTime > 1500) {
                ToastUtil.show("press back again to exit");
                lastTime = System.currentTimeMillis();
            } else {
                finish();
                return false;
            }
        }
        return true;
    }

    /**
     * The default returns false, reporting the menu key as not handled. Subclasses override it to
     * act on the key.
     */
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back go only to the hooks, and super is not called for them. The finish in
        // onKeyback is what closes a page.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            return onKeyMenu();
        case KeyEvent.KEYCODE_BACK:
            return onKeyback();
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取当前主页面
     * 
     * @return 当前主页面
     */
    public final static KActivity getInstance() {
        // Null before the first onCreate and after the main page is destroyed.
        return context;
    }

    /**
     * 获取保存的对象
     * 
     * @param clazz
     *            保存的类
     * @return 保存的对象
     */
    public final static <T> T load(Class<T> clazz) {
        return RMS.get(clazz);
    }

    /**
     * 显示Activity
     * 
     * @param activity
     *            要显示的页面
     */
    public static final void showNext(Activity activity) {
        // Only the class of the passed activity is used, so a new instance of that class starts
        // from the main page.
        showIntent(new Intent(context, activity.getClass()));
    }

    /**
     * 对象保存
     * 
     * @param object
     *            要保存的对象
     */
    public final static void save(Object object) {
        RMS.save(object);
    }

    /**
     * PR数据保存
     * 
     * @param key
     *            键
     * @param value
     *            值
     */
    public final static void save(String key, String value) {
        // Stored with the main page as context.
        RMS.save(context, key, value);
    }

    /**
     * PR数据获取
     * 
     * @param key
     *            键
     * @return PR键
     */
    public final static String get(String key) {
        // A value put under the key comes first, then the saved preference.
        Object value = HASHTABLE.get(key);
        // A non-String value is turned into text. Example: after put("n", 5), get("n") returns
        // "5".
        return value != null ? String.valueOf(value) : RMS.getString(context, key);
    }

    /**
     * 打开Intent
     * 
     * @param intent
     *            Intent
     */
    public final static void showIntent(Intent intent) {
        // Started from the main page, so the new screen opens from there whichever page called
        // this.
        context.startActivity(intent);
    }

    /**
     * 同KActivity.get(key)，返回String
     * 
     * @param key
     *            键
     * @return 值
     */
    public String getString(Object key) {
        // Reads only the Hashtable, with no preference fallback, and a non-String value throws
        // ClassCastException. This overloads Context.getString(int): an int argument picks the
        // platform method, because Java prefers the exact primitive match over boxing.
        return (String) HASHTABLE.get(key);
    }

    /**
     * Hashtable获取
     * 
     * @param key
     *            存储的键
     * @return 该键指定的值
     */
    public final static Object get(Object key) {
        // A String-typed argument resolves to get(String), which also falls back to the
        // preferences. Casting the key to Object reaches this raw lookup instead.
        return HASHTABLE.get(key);
    }

    /**
     * Hashtable存储
     * 
     * @param key
     *            键
     * @param value
     *            值
     */
    public final static void put(Object key, Object value) {
        HASHTABLE.put(key, value);
    }

    /**
     * Hashable移除
     * 
     * @param key
     *            键
     */
    public final static void remove(Object key) {
        HASHTABLE.remove(key);
    }

    public final static void put(Object value) {
        // Keyed by the value's runtime class. A subclass instance is stored under the subclass, so
        // get(Base.class) won't find it. A null value throws at getClass.
        put(value.getClass(), value);
    }

    public final static <T> T get(Class<T> clazz) {
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        return (T) HASHTABLE.get(clazz);
    }

    public final static void clear() {
        // Empties the whole shared store, including class-keyed entries. Afterwards get(String)
        // answers from the preferences alone.
        HASHTABLE.clear();
    }

    public final static void showSoftInput(EditText editText) {
        // Focus comes first, so the keyboard attaches to this field. SHOW_FORCED asks the system
        // to keep the keyboard up until it is explicitly hidden.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public final static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final static void setSoftInputMode(int mode) {
        // Applies to the main page's window, which may not be the window on screen.
        getInstance().getWindow().setSoftInputMode(mode);
    }

    public static interface OnLinkedImageViewListener {
        public void onImageViewSet(ImageView imageView, String path);
    }

    /**
     * When set, this replaces the built-in KImageViewProxy loading of String image values in both
     * fillField and linkField. Setting null restores the default.
     */
    private static OnLinkedImageViewListener onImageViewListener;

    public static void setOnImageViewListener(
            OnLinkedImageViewListener onImageViewListener) {
        KActivity.onImageViewListener = onImageViewListener;
    }

    public static final void download(String url,
            DownLoadListener downLoadListener) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        
        // The file name is the last path segment of the URL, taken through new
        // File(url).getName().
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 下载路径，URL里的文件名
        // In the app's folder under Downloads: Android 10+ takes only a standard directory here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, SDCard
                .getProjectCacheFolder().getName()// 公共CACHE目录名，防止缓存在SD卡根目录
                + "/" + new File(url).getName());
        // 允许移动网络和WiFi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        // Keeps the entry out of the system Downloads list.
        request.setVisibleInDownloadsUi(false);

        // The returned id ties this download to its receiver. Each call registers a separate
        // receiver on the main page. The receiver hears every download-complete broadcast but
        // checks only its own id.
        long downloadId = downloadManager.enqueue(request);
        context.registerReceiver(new DownloadReceiver(downloadId,
                downLoadListener), new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 安装apk文件
     */
    public final static void install(Uri uri) {
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public final static void install(String uri) {
        install(Uri.parse(uri));
    }

    public final static void install(File file) {
        // Uses a file-scheme Uri built from the path.
        install(Uri.fromFile(file));
    }

    /**
     * 下载完成后的监听类
     */
    public static abstract class DownLoadListener {
        /**
         * 根据下载id查询下载文件的地址
         */
        public void onDownloadComplete(long downId) {
            // First link of a chain: id, then the local URI string, then a File. Subclasses
            // override the level they need, and overriding one level stops the later levels unless
            // they call super. The id is looked up on the main page's DownloadManager.
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downId));
            c.moveToFirst();
            String file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            onDownloadComplete(file);
        }

        /** The local URI DownloadManager gives holds the whole path. */
        public void onDownloadComplete(String path) {
            // Uri.parse followed by getPath drops the file scheme and keeps the path for the File.
            onDownloadComplete(new File(Uri.parse(path).getPath()));
        }

        /**
         * Last step of the chain and empty by default. Subclasses override it to receive the
         * downloaded File.
         */
        public void onDownloadComplete(File file) {

        }
    }

    /**
     * One receiver per download. onReceive ignores the intent's contents and queries
     * DownloadManager for its own id, so broadcasts about other downloads only trigger a harmless
     * status check.
     */
    private static class DownloadReceiver extends BroadcastReceiver {
        protected long downloadId;
        protected KActivity.DownLoadListener downLoadListener;

        public DownloadReceiver(long downloadId,
                KActivity.DownLoadListener downLoadListener) {
            this.downloadId = downloadId;
            this.downLoadListener = downLoadListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }

        private void queryDownloadStatus() {
            DownloadManager downloadManager = (DownloadManager) KActivity.context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // No row for the id means nothing happens.
            if (c.moveToFirst()) {
                int status = c.getInt(c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                // 这个才是下载完成
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The receiver unregisters before calling the listener, so it is already gone
                    // even if the listener throws.
                    KActivity.context.unregisterReceiver(this);
                    downLoadListener.onDownloadComplete(downloadId);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // Drops the failed entry from DownloadManager.
                    downloadManager.remove(downloadId);
                    break;
                }
            }
        }
    }

    public final static void downloadAndInstall(String url) {
        // Overrides the String level, so the local URI string goes straight to install(String) and
        // the File level never runs.
        download(url, new DownLoadListener() {
            @Override
            public void onDownloadComplete(String string) {
                KActivity.install(string);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only when ImageUtil.execute returns false.
        if (!ImageUtil.execute(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty hooks for subclasses. KObject has the same set, so initView can call them directly on
     * either type.
     */
    protected void onLinkInit() {
    }

    protected void onLinkInit(Context context) {
    }

    protected void onLinkFilled(View view) {
    }

    protected void onLinkLayoutClass(Object layoutObject) {
    }

    protected void onShown() {
    }

    protected void onCharge() {
    }

    protected void onHide() {
    }

    protected void onRemove() {
    }

    /**
     * onLinkInit由view回调
     * 
     * @param view
     */
    protected void onLinkInit(View view) {
        // getView and setAdapter depend on this. A subclass that overrides this method must call
        // super, or they lose their root.
        source = view;
    }

    /**
     * 为兼容KRadioGroup保留，目前未使用
     * 
     * @param ids
     */
    public void radioGroup(int... ids) {
        // Appends each id in order and keeps duplicates.
        for (int i : ids) {
            radioGroup.add(i);
        }
    }

    /**
     * 见 KRadioGroup
     */
    protected final void updateRadioGroup() {
    }

    /**
     * 获取view
     * 
     * @param id
     *            id
     * @return 找到的View，没找到为null
     */
    protected final View getView(int id) {
        // Searches only under source. Returns null when the id is absent.
        return source.findViewById(id);
    }

    protected final <T extends View> T getView(int id, Class<T> clazz) {
        View view = getView(id);
        // Generics are erased, so this cast checks nothing. A view of another type throws
        // ClassCastException where the caller assigns the result.
        return view == null ? null : (T) view;
    }

    protected final void setAdapter(int id, BaseAdapter baseAdapter) {
        // Delegates with source as the root.
        AdapterUtil.setAdapter(source, id, baseAdapter);
    }

    /**
     * 获取ListView
     * 
     * @param id
     *            id
     * @return ListView
     */
    protected final ListView getListView(int id) {
        return getView(id, ListView.class);
    }

    /**
     * 获取EditText
     * 
     * @param id
     *            id
     * @return EditText
     */
    protected final EditText getEditText(int id) {
        return getView(id, EditText.class);
    }

    /**
     * 获取ImageView
     * 
     * @param id
     *            id
     * @return ImageView
     */
    protected final ImageView getImageView(int id) {
        return getView(id, ImageView.class);
    }

    /**
     * 获取TextView
     * 
     * @param id
     *            id
     * @return TextView
     */
    protected final TextView getTextView(int id) {
        return getView(id, TextView.class);
    }

    /** 显示下拉PopupWindow */
    public final static void popDown(Object object, View ancher) {
        PopUtil.popDown(object, ancher);
    }

    /** 显示下拉PopupWindow */
    public final static void popDown(Object object, int width, int height,
            View ancher) {
        // Passes 0 for both ox and oy.
        PopUtil.popDown(object, width, height, ancher, 0, 0);
    }

    /** 显示下拉PopupWindow */
    public final static void popDown(Object object, int width, int height,
            View ancher, int ox, int oy) {
        PopUtil.popDown(object, width, height, ancher, ox, oy);
    }

    /** 显示PopupWindow */
    public final static void popAt(Object object, View parent, int gravity) {
        // Passes WRAP_CONTENT for width and height, and 0 for ox and oy.
        PopUtil.popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity, 0, 0);
    }

    /** 显示PopupWindow */
    public final static void popAt(Object object, View parent, int gravity,
            int ox, int oy) {
        PopUtil.popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity, ox, oy);
    }

    /** 显示PopupWindow */
    public final static void popAt(Object object, View parent, int width,
            int height, int gravity, int ox, int oy) {
        PopUtil.popAt(object, parent, width, height, gravity, ox, oy);
    }

    /**
     * Plain base class for non-Activity view holders. initView calls its onLinkInit hooks directly
     * instead of through reflection. Unlike KActivity, its onLinkInit(View) stores nothing.
     */
    public static class KObject {
        protected void onLinkInit() {
        }

        protected void onLinkInit(Context context) {
        }

        protected void onLinkInit(View view) {
        }

        protected void onLinkFilled(View view) {
        }

        protected void onLinkLayoutClass(Object layoutObject) {
        }

        protected void onShown() {
        }

        protected void onCharge() {
        }

        protected void onHide() {
        }

        protected void onRemove() {
        }
    }
}
