package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import m.c.a.y.c_2;
import m.c.a.y.h_2;
import m.c.a.y.i_2;

final class AssetLoadTask extends h_2 {
  private final Context context;
  private final String fileName;

  AssetLoadTask(Context context, String fileName) {
    this.context = context;
    this.fileName = fileName;
  }

  @Override protected void a() {
    c_2 composition;
    InputStream input = null;
    try {
      input = context.getAssets().open(fileName);
      composition = new c_2(input);
    } catch (IOException e) {
      throw new IllegalStateException(fileName + " missing from assets", e);
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) { // Best efforts.
        }
      }
    }
    // Reached only when open and parse succeeded; by now the stream is already closed, and a
    // missing asset has thrown with its name.
    i_2.a(composition);
  }
}
