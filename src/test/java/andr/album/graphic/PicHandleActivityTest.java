package andr.album.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisField;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(Jobs.Runner.class)
public class PicHandleActivityTest {

	/** The camera's photo: 80x60 of one colour with a light stripe at x 60-69. */
	static File photo(int color) throws Exception {
		File f = new File(ThisField.PATH_APP_TEMP_CAMERA, "IMG_" + System.nanoTime() + ".jpg");
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Paint light = new Paint();
		light.setColor(Color.rgb(200, 200, 200));
		new Canvas(b).drawRect(60, 0, 70, 60, light);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	static PicHandleActivity open(File photo) {
		PicHandleActivity a = Robolectric.buildActivity(PicHandleActivity.class,
				new Intent().putExtra("pic_handle_path", photo.getPath())).setup().get();
		Jobs.until(() -> shown(a) != null);
		return a;
	}

	static Bitmap shown(PicHandleActivity a) {
		ImageView pic = (ImageView) a.findViewById(R.id.pic);
		return pic.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) pic.getDrawable()).getBitmap() : null;
	}

	/** Taps filter i and returns the picture it shows. */
	static Bitmap filter(PicHandleActivity a, int i) {
		Bitmap before = shown(a);
		((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(i).performClick();
		Jobs.until(() -> shown(a) != before);
		return shown(a);
	}

	private static int r(int c) {
		return Color.red(c);
	}

	private static int g(int c) {
		return Color.green(c);
	}

	private static int b(int c) {
		return Color.blue(c);
	}

	private static int sum(int c) {
		return r(c) + g(c) + b(c);
	}

	private static boolean grey(int c) {
		return Math.abs(r(c) - g(c)) <= 2 && Math.abs(g(c) - b(c)) <= 2;
	}

	// J38: each of the 11 filters computes a new picture the way its name says
	@Test
	public void filtersChangePixelsAsNamed() throws Exception {
		PicHandleActivity a = open(photo(Color.rgb(100, 120, 140)));
		Bitmap src = shown(a);
		int c = src.getPixel(40, 30), rim = src.getPixel(3, 3);
		int[] mid = new int[11], edge = new int[11];
		int pencil = 255;
		for (int i = 1; i <= 10; i++) {
			Bitmap f = filter(a, i);
			assertEquals(src.getWidth(), f.getWidth());
			mid[i] = f.getPixel(40, 30);
			edge[i] = f.getPixel(3, 3);
			for (int x = 0; i == 10 && x < f.getWidth(); x++) pencil = Math.min(pencil, r(f.getPixel(x, 30)));
		}
		for (int i = 1; i <= 4; i++) assertTrue("feathered rim " + i, sum(edge[i]) < sum(rim) - 180); // 1977, 蛋黄, 泛黄, 旧照片
		for (int i = 6; i <= 9; i++) assertTrue("no rim " + i, sum(edge[i]) >= sum(rim));
		assertTrue("1977", b(mid[1]) < b(c) - 8 && Math.abs(r(mid[1]) - r(c)) <= 3);
		assertTrue("蛋黄", r(mid[2]) > r(c) + 15 && g(mid[2]) > g(c) + 15 && b(mid[2]) < b(c) - 15);
		assertTrue("泛黄", r(mid[3]) > r(c) + 30 && b(mid[3]) < b(c) - 30);
		assertTrue("旧照片", b(mid[4]) < b(c) - 60 && r(mid[4]) > r(c) + 15);
		assertTrue("黑白", grey(mid[5]) && grey(edge[5]) && !grey(c));
		assertTrue("冷蓝", b(mid[6]) > b(c) + 60 && r(mid[6]) > r(c) + 15);
		assertTrue("清凉", b(mid[7]) > b(c) + 40 && g(mid[7]) > g(c) + 30);
		assertTrue("日系", b(mid[8]) > b(c) + 60 && Math.abs(r(mid[8]) - r(c)) <= 8);
		assertTrue("泛紫", r(mid[9]) > r(c) + 15 && b(mid[9]) > b(c) + 80 && g(mid[9]) - g(c) < 15);
		assertTrue("扫描", grey(mid[10]) && r(mid[10]) >= 245 && pencil < 215);
		assertTrue("原图", filter(a, 0) == src);

		// a new photo clears the filters' cache: its black-and-white is its own grey
		PicHandleActivity red = open(photo(Color.rgb(200, 40, 40)));
		int grey = filter(red, 5).getPixel(40, 30);
		assertTrue(grey(grey) && Math.abs(r(grey) - (200 * 213 + 40 * 715 + 40 * 72) / 1000) <= 6);
	}
}
