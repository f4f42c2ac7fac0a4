package initialization;

import android.content.Context;

import java.util.List;

/**
 * A component that AppInitializer creates once, after the initializers it depends on.
 */
public interface ComponentInitializer<T> {
    T create(Context context);

    List<Class<? extends ComponentInitializer<?>>> dependencies();
}
