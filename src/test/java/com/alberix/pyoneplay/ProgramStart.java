package com.alberix.pyoneplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (not a test: it asserts nothing). Starts the local stand-in server and the
 * app as a device would: the Application from the manifest, the manifest's launcher activity, and
 * every activity the screens start in turn, with the main looper run until the screen settles.
 * Then prints what the screen shows and saves it as target/screen.png.
 *
 * <p>System properties: {@code -Ddeeplink=<url>} opens that link (ACTION_VIEW, resolved through
 * the manifest) instead of the launcher; {@code -Dscreen=<activity simple name>} opens that
 * activity from the main screen once the start is done, with the string extras of
 * {@code -Dextras=key=value,key=value}.
 *
 * <p>Run: {@code mvn -B test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> top;

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        String deeplink = System.getProperty("deeplink", "");
        Intent first = deeplink.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(app.getPackageName());
        open(first);

        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty() && !screen.equals(top.get().getClass().getSimpleName())) {
            Intent intent = new Intent().setClassName(app, activityNamed(screen));
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            top.get().startActivity(intent);
            open(null);
        }
        show(top.get());
        AppTestSupport.tearDown();
    }

    /** Starts the intent (or the one the top screen started), then each screen started after it. */
    private void open(Intent intent) throws Exception {
        for (int i = 0; i < 10; i++) {
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    return;
                }
            }
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("Leaves the app: " + intent);
                    return;
                }
                intent.setClassName(app, info.activityInfo.name);
            }
            System.out.println("Opens " + intent.getComponent().getShortClassName()
                    + (intent.getData() != null ? " " + intent.getData() : "")
                    + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            ActivityController<? extends Activity> previous = top;
            if (previous != null) {
                previous.pause();
            }
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            settle();
            intent = null;
        }
    }

    private static String activityNamed(String simpleName) throws PackageManager.NameNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("No activity " + simpleName + " in the manifest");
    }

    /** Runs the main looper until the texts on screen stay the same for a second (20 s at most). */
    private void settle() throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return;
            }
            String now = top.get().isFinishing() ? "" : texts(top.get().getWindow().getDecorView(), null).toString();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1000) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        View toolbarTitle = activity.findViewById(R.id.toolbar_title);
        View drawer = activity.findViewById(R.id.moduleViewMenu);
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        System.out.println("Toolbar title: " + (toolbarTitle instanceof TextView
                ? ((TextView) toolbarTitle).getText() : activity.getTitle()));
        if (drawer instanceof RecyclerView) {
            // Every entry, also those below the fold: each is bound to a view of its own.
            RecyclerView.Adapter adapter = ((RecyclerView) drawer).getAdapter();
            List<String> entries = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) drawer, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                entries.addAll(texts(holder.itemView, null));
            }
            System.out.println("Drawer: " + entries);
        }
        System.out.println("Texts: " + texts(decor, drawer));

        File png = new File("target/screen.png").getAbsoluteFile();
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No PNG: native graphics cannot draw here (" + e + ")");
        }
    }

    /** The texts of the shown text views in the view (shown or not), leaving out the subtree skip. */
    private static List<String> texts(View view, View skip) {
        List<String> out = new ArrayList<>();
        if (view == skip) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    out.addAll(texts(child, skip));
                }
            }
        }
        return out;
    }
}
