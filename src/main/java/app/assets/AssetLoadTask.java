/*
 * Supplies time-zone rules to the ThreeTen backport from an app asset. When the library calls
 * initializeProviders, the asset is parsed into a TzdbZoneRulesProvider, the stream is closed, and
 * the provider is registered.
 */
package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

final class AssetLoadTask extends ZoneRulesInitializer {
  private final Context context;
  private final String fileName;

  AssetLoadTask(Context context, String fileName) {
    this.context = context;
    this.fileName = fileName;
  }

  @Override protected void initializeProviders() {
    TzdbZoneRulesProvider provider;
    InputStream input = null;
    try {
      input = context.getAssets().open(fileName);
      provider = new TzdbZoneRulesProvider(input);
    } catch (IOException e) {
      // Open and parse errors are rethrown unchecked, so no provider is registered and the caller
      // of the initializer sees the failure.
      throw new IllegalStateException(fileName + " missing from assets", e);
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) { // Best efforts.
        }
      }
    }
    ZoneRulesProvider.registerProvider(provider);
  }
}
