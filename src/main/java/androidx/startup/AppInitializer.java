/*
 * Runs component initializers once each, in dependency order, and caches each result by
 * initializer class. getInstance lazily creates one shared instance. discoverInitializers finds
 * initializer classes listed in the manifest metadata of InitializationProvider and runs each
 * through initializeWithDependencies, which builds every dependency before the class itself. The
 * static lock sLock guards both instance creation and all initialization. The map mInitialized holds
 * results, so a later request gets the stored object instead of a new one.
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

import dan.naharie.Sidor.R;

public final class AppInitializer {
/**
 * Taken from getApplicationContext rather than kept as the context the caller passed.
 */
final Context mContext;
final Set<Class<? extends Initializer<?>>> mDiscovered;
private static final Object sLock = new Object();
/**
 * Volatile, so a thread that reads it as non-null outside the lock also sees a fully built
 * instance.
 */
private static volatile AppInitializer sInstance;
/**
 * Result of create for each initializer class; an entry is added only after create succeeds.
 */
final Map<Class<?>, Object> mInitialized;

public static AppInitializer getInstance(Context context) {
    // Double-checked locking: the second test inside the lock stops two threads that both saw null
    // from each creating an instance.
    if (sInstance == null) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new AppInitializer(context);
            }
        }
    }
    return sInstance;
}

AppInitializer(Context context) {
    this.mContext = context.getApplicationContext();
    this.mDiscovered = new HashSet();
    this.mInitialized = new HashMap();
}

void discoverAndInitialize() {
    try {
        Trace.beginSection("Startup");
        ComponentName componentName = new ComponentName(this.mContext.getPackageName(), InitializationProvider.class.getName());
        // Without GET_META_DATA, metaData is not filled in.
        Bundle bundle = this.mContext.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA).metaData;
        String string = this.mContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            // One in-progress set is shared by all discovered classes; it is empty again after
            // each successful chain.
            Set hashSet = new HashSet();
            for (String str : bundle.keySet()) {
                // Only keys whose value equals the androidx_startup string are loaded
                // as class names; other keys are ignored.
                if (string.equals(bundle.getString(str, null))) {
                    Class cls = Class.forName(str);
                    if (Initializer.class.isAssignableFrom(cls)) {
                        this.mDiscovered.add(cls);
                        initializeWithDependencies(cls, hashSet);
                    }
                }
            }
        }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException ex) {
        throw new StartupException(ex);
    } finally {
        Trace.endSection();
    }
}

public <T> T initializeComponent(Class<? extends Initializer<T>> clazz) {
    // Starts with an empty in-progress set, so a cycle is reported only within this request's
    // dependency chain.
    return initializeWithDependencies(clazz, new HashSet<>());
}

<T> T initializeWithDependencies(Class<? extends Initializer<?>> cls, Set<Class<?>> set) {
    T t;
    // Uses the same lock as getInstance. The lock is reentrant, so the recursive calls made below
    // on the same thread go through.
    synchronized (sLock) {
        boolean isEnabled = Trace.isEnabled();
        try {
            if (isEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // set holds the classes on the current dependency path, so meeting one again, as when
            // A needs B and B needs A, throws. In a nested call, the caller's catch wraps that
            // exception in StartupException.
            if (!set.contains(cls)) {
                if (!this.mInitialized.containsKey(cls)) {
                    set.add(cls);
                    try {
                        // Each initializer needs a no-argument constructor. A failure here, in
                        // dependencies() or in create() is wrapped in StartupException.
                        Initializer initializer = cls.getDeclaredConstructor().newInstance();
                        List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> dependency : dependencies) {
                                if (!this.mInitialized.containsKey(dependency)) {
                                    initializeWithDependencies(dependency, set);
                                }
                            }
                        }
                        t = (T) initializer.create(this.mContext);
                        // Removed once created, so a class reached again by another path is taken
                        // from the cache instead of being reported as a cycle. An example is D in
                        // a diamond where A needs B and C, and both need D.
                        set.remove(cls);
                        this.mInitialized.put(cls, t);
                    } catch (Throwable th) {
                        throw new StartupException(th);
                    }
                } else {
                    t = (T) this.mInitialized.get(cls);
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
