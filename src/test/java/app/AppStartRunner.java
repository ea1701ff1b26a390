package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, starting the app as a device does: the content providers the manifest declares
 * (Firebase's and Facebook's start-up providers among them) are created before the application's
 * onCreate. Robolectric has this start built in but leaves it off, creating a provider only when a
 * ContentResolver first names its authority. The Facebook SDK, which keeps the application it
 * started with in a static field, starts again with each test's application, and the app's own static
 * fields start as in a new process. Each test also starts with the backend stand-in afresh from its
 * seed, the app pointed at it (AppRun).
 */
public class AppStartRunner extends RobolectricTestRunner {

    public AppStartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Field sdkInitialized = sandbox.getRobolectricClassLoader().loadClass("com.facebook.FacebookSdk")
                .getDeclaredField("sdkInitialized");
        sdkInitialized.setAccessible(true);
        sdkInitialized.set(null, false);
        Class<?> appRun = sandbox.getRobolectricClassLoader().loadClass(AppRun.class.getName());
        appRun.getMethod("startAsNewProcess").invoke(null);
        appRun.getMethod("startBackend").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
