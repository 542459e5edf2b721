/*
 * A Robolectric configurer that keeps AndroidConfigurer's whole setup and adds one package to
 * those the sandbox does not acquire.
 */
package testrun;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Class loading of the test run (registered in META-INF/services): android-all holds a few
 * classes of org.apache.http (its SSLSocketFactory among them) that do not fit the served
 * httpclient 4.5, so the sandbox takes that package whole from the served jars. Without it an
 * https request of DefaultHttpClient fails with IncompatibleClassChangeError.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {

	public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		// The default configuration is applied first; only the exclusion is added on top of it.
		super.configure(builder, interceptors);
		// The trailing dot makes this a prefix, so it covers org.apache.http and all its
		// subpackages.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
