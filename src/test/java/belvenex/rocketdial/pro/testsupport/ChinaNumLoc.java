package belvenex.rocketdial.pro.testsupport;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import belvenex.rocketdial.pro.data.AreaCodeData;

/**
 * Test stand-in for the China location package (com.inteligeen.chinanumloc), for tests run with
 * {@code @Config(shadows = ChinaNumLoc.class)}: createPackageContext for that package gives a
 * context whose resources name the package's raw tables (fixedphone_location, cardtype, s130 ...
 * s189) and open the ones the app ships in res/raw. No other package is installed.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ChinaNumLoc extends ShadowContextImpl {
	@RealObject
	private Context context;

	@Implementation
	protected Context createPackageContext(String packageName, int flags) throws NameNotFoundException {
		// Every other package fails the way an uninstalled one would.
		if (!AreaCodeData.CHINA_LOCATION_PACKAGE_NAME.equals(packageName)) {
			throw new NameNotFoundException(packageName);
		}
		Resources own = context.getResources();
		Resources tables = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				// The requested package is ignored, so names like s130 resolve to the app's own
				// res/raw copies.
				return super.getIdentifier(name, defType, context.getPackageName());
			}
		};
		// Only the resources are swapped; everything else comes from the real context.
		return new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return tables;
			}
		};
	}
}
