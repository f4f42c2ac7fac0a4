/*
 * Tests AppInitializer on a few small initializers. Top depends on Base, and CycleA and CycleB
 * depend on each other. The first test registers them in the startup provider's meta-data, clears
 * the singleton and makes Robolectric create the provider. It then checks creation order and that
 * results are cached. The second test checks that a dependency cycle fails with its message.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dan.naharie.Sidor.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryStartupTest {
    /**
     * Records the order of the create calls. Because the list is static, it is cleared before the
     * provider runs.
     */
    static final List<String> created = new ArrayList<>();

    public static class Base implements Initializer<String> {
        public String create(Context context) { created.add("Base"); return "base"; }
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.emptyList(); }
    }

    public static class Top implements Initializer<StringBuilder> {
        public StringBuilder create(Context context) { created.add("Top"); return new StringBuilder("top"); }
        /**
         * Base is Top's dependency, so Base has to be created before Top.
         */
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Base.class); }
    }

    /**
     * CycleA and CycleB name each other as dependencies, which forms a cycle that
     * initializeComponent has to report.
     */
    public static class CycleA implements Initializer<Object> {
        public Object create(Context context) { return this; }
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(CycleB.class); }
    }

    public static class CycleB implements Initializer<Object> {
        public Object create(Context context) { return this; }
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(CycleA.class); }
    }

    @Test
    public void providerRunsInitializersNamedInItsMetaDataOnceDependenciesFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test's meta-data on the manifest's provider; a key with another value is not loaded.
        ProviderInfo info = app.getPackageManager().getProviderInfo(
                new ComponentName(app, InitializationProvider.class), PackageManager.GET_META_DATA);
        // The new bundle replaces the provider's meta-data, leaving only the two keys below.
        info.metaData = new Bundle();
        // Top's key carries the app's androidx_startup string, the value under which the provider
        // loads an initializer.
        info.metaData.putString(Top.class.getName(), app.getString(R.string.androidx_startup));
        // If CycleA were loaded, its cycle would throw, so this key also shows that a key with
        // another value is skipped.
        info.metaData.putString(CycleA.class.getName(), "other");
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        // A new process: no AppInitializer yet (Robolectric keeps statics between tests).
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Setting the private static sInstance to null lets the provider build a fresh
        // AppInitializer.
        instance.set(null, null);
        created.clear();

        // Robolectric creates a manifest provider when its authority is first used; Android at start.
        app.getContentResolver().acquireContentProviderClient(Uri.parse("content://" + app.getPackageName() + ".androidx-startup"));

        // Base comes before Top because dependencies are created first, and CycleA never appears
        // in the list.
        assertEquals(List.of("Base", "Top"), created);
        AppInitializer initializer = AppInitializer.getInstance(app);
        StringBuilder top = initializer.initializeComponent(Top.class);
        // The second request returns the cached object, and the unchanged list below shows that no
        // create ran again.
        assertSame(top, initializer.initializeComponent(Top.class));
        assertEquals("top", top.toString());
        assertEquals(List.of("Base", "Top"), created);
    }

    @Test
    public void cycleFailsWithItsMessage() {
        try {
            // The initializer is built directly rather than through getInstance, so the cached
            // singleton plays no part.
            new AppInitializer(RuntimeEnvironment.getApplication()).initializeComponent(CycleA.class);
            fail();
        } catch (StartupException e) {
            // The message is also the assert text, so a failure shows what was actually thrown.
            assertTrue(e.getMessage(), e.getMessage().contains(
                    "Cannot initialize " + CycleA.class.getName() + ". Cycle detected."));
        }
    }
}
