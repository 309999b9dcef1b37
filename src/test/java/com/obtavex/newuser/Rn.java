/*
 * Plays React Native's part on the JVM. A ReactApplicationContext is initialised with a proxy
 * CatalystInstance, whose JavaScript modules record each call in calls. The app's own packages are
 * taken from MainApplication's host and their modules and view managers are created. Helpers find
 * a module or manager by class, mount views with props as React Native would, and filter recorded
 * calls by name.
 */
package com.obtavex.newuser;

import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * React Native's part, which its JS engine plays on a phone: a ReactApplicationContext whose
 * CatalystInstance records every call to JavaScript, and the app's packages as MainApplication
 * hands them over.
 */
public final class Rn {
    /** Each call to JavaScript: the method name, then its arguments. */
    public final List<List<Object>> calls = new ArrayList<>();
    /**
     * Built on the Robolectric application, so the app's resources and services are available.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final List<NativeModule> modules = new ArrayList<>();
    public final List<ViewManager> managers = new ArrayList<>();

    public Rn() {
        // The context needs an instance before modules can reach JavaScript through getJSModule.
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class));
        for (ReactPackage p : packages()) {
            // MainReactPackage's modules and managers are not created; only the app's own packages
            // are.
            if (!(p instanceof MainReactPackage)) {
                modules.addAll(p.createNativeModules(context));
                managers.addAll(p.createViewManagers(context));
            }
        }
    }

    /** What MainApplication's ReactNativeHost hands React Native (getPackages is protected). */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages() {
        try {
            // getPackages is protected, so it is called by reflection on the host MainApplication
            // built.
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            return (List<ReactPackage>) getPackages.invoke(((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Object proxy(Class<?> type) {
        // getJSModule returns a recording proxy, queue types get nested proxies of the same kind,
        // primitive returns get defaults, and anything else returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getName().equals("getJSModule")) {
                Class<?> js = (Class<?>) args[0];
                return Proxy.newProxyInstance(js.getClassLoader(), new Class<?>[]{js}, (s, m, a) -> {
                    // For example, emit("sendContactToRN", json) is recorded as ["emit",
                    // "sendContactToRN", json].
                    List<Object> call = new ArrayList<>(Arrays.asList(m.getName()));
                    call.addAll(Arrays.asList(a));
                    calls.add(call);
                    return null;
                });
            }
            // Queue configuration and message-queue threads are proxies too, so the calls made on
            // them return defaults rather than null.
            if (r == ReactQueueConfiguration.class || r == MessageQueueThread.class) return proxy(r);
            if (r == boolean.class) return false;
            // A proxy returning null for a primitive return type would throw on unboxing, hence
            // false, 0 or 0L.
            if (r == int.class || r == long.class) return r == int.class ? (Object) 0 : (Object) 0L;
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T module(Class<T> type) {
        // The first module of that class is returned; if none is found the test fails with
        // AssertionError.
        for (NativeModule m : modules) if (type.isInstance(m)) return (T) m;
        throw new AssertionError(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewManager> T manager(Class<T> type) {
        for (ViewManager m : managers) if (type.isInstance(m)) return (T) m;
        throw new AssertionError(type);
    }

    /** Mounts a view with the React tag as its id, then sets its props. */
    @SuppressWarnings("unchecked")
    public <V extends View> V mount(ViewManager<V, ?> manager, int tag, Object... props) {
        // The React tag becomes the view's id; the remaining arguments are passed as null.
        V view = manager.createView(tag, new ThemedReactContext(context, context), null, null, null);
        set(manager, view, props);
        return view;
    }

    /** Sets props as React Native does: name, value, name, value... */
    public <V extends View> void set(ViewManager<V, ?> manager, V view, Object... props) {
        // JavaOnlyMap.of takes alternating keys and values, so props must have even length; with
        // no props the view keeps its defaults.
        if (props.length > 0) manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /** The calls to JavaScript named name (emit's event or receiveEvent's), each as its arguments. */
    public List<List<Object>> events(String name) {
        List<List<Object>> found = new ArrayList<>();
        // contains compares every element, so a call matches when name is its method or any
        // argument.
        for (List<Object> c : calls) if (c.contains(name)) found.add(c);
        return found;
    }

    /**
     * Runs all main-looper work that is due now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
