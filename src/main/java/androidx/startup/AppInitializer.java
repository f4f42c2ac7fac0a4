/*
 * Runs component initializers once each, in dependency order, and caches each result by
 * initializer class. getInstance lazily creates one shared instance. discoverInitializers finds
 * initializer classes listed in the manifest metadata of InitializationProvider and runs each
 * through initializeWithDependencies, which builds every dependency before the class itself. The
 * static lock e guards both instance creation and all initialization. The map a holds results, so
 * a later request gets the stored object instead of a new one.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import initialization.ComponentInitializer;
import initialization.InitializationException;
import initialization.StartupResources;

public final class AppInitializer {
/**
 * Taken from getApplicationContext rather than kept as the context the caller passed.
 */
final Context c;
final Set<Class<? extends ComponentInitializer<?>>> b;
private static final Object e = new Object();
/**
 * Volatile, so a thread that reads it as non-null outside the lock also sees a fully built
 * instance.
 */
private static volatile AppInitializer d;
/**
 * Result of create for each initializer class; an entry is added only after create succeeds.
 */
final Map<Class<?>, Object> a;

public static AppInitializer getInstance(Context context2) {
    // Double-checked locking: the second test inside the lock stops two threads that both saw null
    // from each creating an instance.
    if (d == null) {
        synchronized (e) {
            if (d == null) {
                d = new AppInitializer(context2);
            }
        }
    }
    return d;
}

AppInitializer(Context context2) {
    this.c = context2.getApplicationContext();
    this.b = new HashSet();
    this.a = new HashMap();
}

void discoverInitializers() {
    try {
        Trace.beginSection("Startup");
        ComponentName componentName = new ComponentName(this.c.getPackageName(), InitializationProvider.class.getName());
        // 128 is PackageManager.GET_META_DATA; without it, metaData is not filled in.
        Bundle bundle = this.c.getPackageManager().getProviderInfo(componentName, 128).metaData;
        String string = this.c.getString(StartupResources.PROVIDER_KEY);
        if (bundle != null) {
            // One in-progress set is shared by all discovered classes; it is empty again after
            // each successful chain.
            Set hashSet = new HashSet();
            for (String str : bundle.keySet()) {
                // Only keys whose value equals the StartupResources.PROVIDER_KEY string are loaded
                // as class names; other keys are ignored.
                if (string.equals(bundle.getString(str, null))) {
                    Class cls = Class.forName(str);
                    if (ComponentInitializer.class.isAssignableFrom(cls)) {
                        this.b.add(cls);
                        initializeWithDependencies(cls, hashSet);
                    }
                }
            }
        }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException ex) {
        throw new InitializationException(ex);
    } finally {
        Trace.endSection();
    }
}

public <T> T initializeComponent(Class<? extends ComponentInitializer<T>> clazz) {
    // Starts with an empty in-progress set, so a cycle is reported only within this request's
    // dependency chain.
    return initializeWithDependencies(clazz, new HashSet<>());
}

<T> T initializeWithDependencies(Class<? extends ComponentInitializer<?>> cls, Set<Class<?>> set) {
    T t;
    // Uses the same lock as getInstance. The lock is reentrant, so the recursive calls made below
    // on the same thread go through.
    synchronized (e) {
        boolean isEnabled = Trace.isEnabled();
        try {
            if (isEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // set holds the classes on the current dependency path, so meeting one again, as when
            // A needs B and B needs A, throws. In a nested call, the caller's catch wraps that
            // exception in InitializationException.
            if (!set.contains(cls)) {
                if (!this.a.containsKey(cls)) {
                    set.add(cls);
                    try {
                        // Each initializer needs a no-argument constructor. A failure here, in
                        // dependencies() or in create() is wrapped in InitializationException.
                        ComponentInitializer initializer = (ComponentInitializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        List<Class<? extends ComponentInitializer<?>>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends ComponentInitializer<?>> cls2 : dependencies) {
                                if (!this.a.containsKey(cls2)) {
                                    initializeWithDependencies(cls2, set);
                                }
                            }
                        }
                        t = (T) initializer.create(this.c);
                        // Removed once created, so a class reached again by another path is taken
                        // from the cache instead of being reported as a cycle. An example is D in
                        // a diamond where A needs B and C, and both need D.
                        set.remove(cls);
                        this.a.put(cls, t);
                    } catch (Throwable th) {
                        throw new InitializationException(th);
                    }
                } else {
                    t = (T) this.a.get(cls);
                }
            } else {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", cls.getName()));
            }
        } finally {
            Trace.endSection();
        }
    }
    return t;
}
}
