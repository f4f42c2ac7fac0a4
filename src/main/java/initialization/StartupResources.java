package initialization;

import dan.naharie.Sidor.R;

public final class StartupResources {
    /** The meta-data value that marks an InitializationProvider entry as an initializer class. */
    public static final int PROVIDER_KEY = R.string.androidx_startup;
}
