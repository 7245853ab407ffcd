/*
 * Checks the preview view and the PreviewService behind it. Selecting a sprite-sheet plist cuts
 * each frame into the frame-cache temp folder and shows them, and selecting a PNG shows it in a
 * Browser. A plist without its texture is matched as something other than a FrameCacheElement. A
 * job-change listener, added before and removed after each test, counts scheduled jobs named
 * preview request processing, so the tests can check how many requests a selection causes. The
 * service is also called directly, matching a MatchParam of file and project paths to an Element
 * and building a SimpleViewInput from it.
 */
package org.mivinex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.utils.FileUtil;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.FrameCacheElement;
import org.mivinex.simpleview.image.ImageAttribute;
import org.mivinex.simpleview.matcher.MatchParam;
import org.mivinex.simpleview.service.PreviewService;
import org.mivinex.simpleview.view.SimpleView;
import org.mivinex.simpleview.view.input.MultiImageInput;
import org.mivinex.simpleview.view.input.SimpleViewInput;

/** The preview view: the frames of a sprite sheet, and a local file in the browser. */
public class PreviewTest {

	/**
	 * Two frames: hero.png, not rotated, at 0,0 with a 10 by 20 frame and a larger 12 by 22 source
	 * size, and sub/coin.png at x 10, 8 by 16 and rotated, so cut sizes and attribute sizes
	 * differ.
	 */
	private static final String SHEET = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>\n"
			+ "<key>frames</key><dict>\n"
			+ "<key>hero.png</key><dict><key>frame</key><string>{{0,0},{10,20}}</string><key>offset</key><string>{0,0}</string>"
			+ "<key>rotated</key><false/><key>sourceSize</key><string>{12,22}</string></dict>\n"
			+ "<key>sub/coin.png</key><dict><key>frame</key><string>{{10,0},{8,16}}</string><key>offset</key><string>{0,0}</string>"
			+ "<key>rotated</key><true/><key>sourceSize</key><string>{8,16}</string></dict>\n"
			+ "</dict><key>metadata</key><dict><key>format</key><integer>2</integer></dict></dict></plist>\n";

	/**
	 * Set by each test; deleteProject deletes it without a null check.
	 */
	private IProject project;

	/** The preview requests made: each schedules one job. */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Counts only schedulings of the named job; JUnit makes a new instance for each test, so the
	 * count starts at zero every time.
	 */
	private final JobChangeAdapter counter = new JobChangeAdapter() {
		@Override
		public void scheduled(IJobChangeEvent event) {
			if (event.getJob().getName().equals("preview request processing")) {
				requests.incrementAndGet();
			}
		}
	};

	@Before
	public void countRequests() {
		Job.getJobManager().addJobChangeListener(counter);
	}

	@After
	public void deleteProject() throws Exception {
		Job.getJobManager().removeJobChangeListener(counter);
		project.delete(true, true, null);
	}

	/** One selection in the Project Explorer makes one request, though the preview gives the focus back to it. */
	private void assertOneRequest() throws InterruptedException {
		// The fixed 3 second wait gives any extra request time to be scheduled before the count is
		// checked.
		Thread.sleep(3000);
		assertEquals(1, requests.get());
	}


	@Test
	public void aSelectedSpriteSheetShowsItsFramesCutOut() throws Exception {
		project = Fixtures.project("SheetGame", Fixtures.JS, "res/sheet.plist", SHEET);
		// the texture, with a palette of its own (transparent, blue): the rotated coin is stored 16 wide and
		// 8 high at x 10, marked blue at its top left
		IndexColorModel palette = new IndexColorModel(8, 2, new byte[] { 0, 0x3a }, new byte[] { 0, 0x7b },
				new byte[] { 0, (byte) 0xd5 }, 0);
		// 26 by 20 holds both frames: hero up to x 10, then the coin stored 16 wide from x 10.
		BufferedImage texture = new BufferedImage(26, 20, BufferedImage.TYPE_BYTE_INDEXED, palette);
		// Only this pixel is set; all others keep index 0, which the palette makes transparent.
		texture.setRGB(10, 0, 0xff3a7bd5);
		ImageIO.write(texture, "png", project.getFile("res/sheet.png").getLocation().toFile());
		// Depth 2 is IResource.DEPTH_INFINITE, so the workspace sees the PNG written through
		// java.io.
		project.refreshLocal(2, null);

		File temp = new File(PathManager.instance.getFrameCacheTempPath());
		// Emptied first, so the file checks below see only what this selection produced.
		FileUtil.deleteDirectory(temp.getPath());
		Fixtures.select(project.getFile("res/sheet.plist"));
		// The subfolder in the frame name is kept in the cache, giving sub/coin.png.
		Fixtures.waitFor("the cut frames", 20000, () -> new File(temp, "sub/coin.png").isFile());
		Fixtures.waitFor("the preview view", 20000, () -> view() != null);
		BufferedImage hero = ImageIO.read(new File(temp, "hero.png"));
		assertEquals(10, hero.getWidth());
		assertEquals(20, hero.getHeight());
		BufferedImage coin = ImageIO.read(new File(temp, "sub/coin.png"));
		// The coin comes back as 8 by 16, its frame size, although the texture stores it 16 wide
		// and 8 high.
		assertEquals(8, coin.getWidth());
		assertEquals(16, coin.getHeight());
		// turned back: the texture's top left corner ends at the bottom left
		assertEquals(0xff3a7bd5, coin.getRGB(0, 15));
		// Alpha 0 at the next pixel shows that only the marked pixel moved and that transparency
		// is kept.
		assertEquals(0, coin.getRGB(1, 15) >>> 24);
		assertOneRequest();

		// the frames shown in the list layout are let go when the grid layout is chosen again
		Composite window = Fixtures.ui(() -> view().getViewSite().getShell());
		Fixtures.waitFor("the layouts", 20000, () -> {
			try {
				return Fixtures.ui(() -> UI.button(window, " List ") != null);
			} catch (Exception e) {
				return false;
			}
		});
		List<Image> listed = Fixtures.ui(() -> {
			Button list = UI.button(window, " List ");
			Button grid = UI.button(window, " Grid ");
			// List is chosen, the images of the labels under the list button's grandparent are
			// collected, then Grid is chosen again before any image is checked.
			choose(list, grid);
			List<Image> images = new ArrayList<>();
			images(list.getParent().getParent().getChildren(), images);
			choose(grid, list);
			return images;
		});
		// Two frames give two images, and all of them must be disposed after the switch back to
		// the grid.
		assertEquals(2, listed.size());
		assertTrue(listed.stream().allMatch(Image::isDisposed));

		String plist = project.getFile("res/sheet.plist").getLocation().toOSString();
		Element element = PreviewService.getInstance().getMatcherManager()
				.match(new MatchParam(plist, project.getLocation().toOSString()));
		MultiImageInput input = (MultiImageInput) PreviewService.getInstance().getBuildManager().build(element);
		// The attribute carries hero's 12 by 22 source size, not its 10 by 20 frame.
		ImageAttribute heroAttribute = input.getImages().get(0);
		assertEquals(12, heroAttribute.getWidth());
		assertEquals(22, heroAttribute.getHeight());
		assertEquals(plist, input.getTitle());
	}

	@Test
	public void aSelectedImageIsShownInTheBrowser() throws Exception {
		project = Fixtures.project("ImageGame", Fixtures.JS);
		File png = project.getFile("logo.png").getLocation().toFile();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		project.refreshLocal(2, null);

		Element element = PreviewService.getInstance().getMatcherManager()
				.match(new MatchParam(png.getPath(), project.getLocation().toOSString()));
		SimpleViewInput input = PreviewService.getInstance().getBuildManager().build(element);
		// A single image builds a plain SimpleViewInput whose URL is the file's path.
		assertFalse(input instanceof MultiImageInput);
		assertEquals(png.getPath(), input.getUrl());

		Fixtures.select(project.getFile("logo.png"));
		Fixtures.waitFor("the browser", 20000, () -> {
			try {
				return Fixtures.ui(() -> view() != null && browser(((Composite) view().getViewSite().getShell()).getChildren()));
			} catch (Exception e) {
				return false;
			}
		});
		assertOneRequest();

		// something else than a file selected in between: the same file is previewed again
		Fixtures.select(project);
		Fixtures.select(project.getFile("logo.png"));
		Thread.sleep(3000);
		assertEquals(2, requests.get());
	}

	@Test
	public void aSheetWithoutItsTextureIsNoFrameCache() throws Exception {
		project = Fixtures.project("LostSheetGame", Fixtures.JS, "res/alone.plist", SHEET);
		Element element = PreviewService.getInstance().getMatcherManager().match(new MatchParam(
				project.getFile("res/alone.plist").getLocation().toOSString(), project.getLocation().toOSString()));
		// No texture sits next to this plist, so the match is not a FrameCacheElement but still
		// points at the plist.
		assertFalse(element instanceof FrameCacheElement);
		assertTrue(element.getFilePath().endsWith("alone.plist"));
	}

	/**
	 * Returns null both when the view is not open and when the UI call fails, so it can be polled.
	 */
	private static IViewPart view() {
		try {
			return Fixtures.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(SimpleView.ID));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both selections are set by hand, then one Selection event is sent to the chosen button so
	 * its listeners run as on a click.
	 */
	private static void choose(Button on, Button off) {
		off.setSelection(false);
		on.setSelection(true);
		on.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Depth-first; a Label with an image is collected, and only a Composite is searched further.
	 */
	private static void images(Control[] controls, List<Image> found) {
		for (Control c : controls) {
			if (c instanceof Label && ((Label) c).getImage() != null) {
				found.add(((Label) c).getImage());
			} else if (c instanceof Composite) {
				images(((Composite) c).getChildren(), found);
			}
		}
	}

	/**
	 * True when a Browser whose URL ends with logo.png is found anywhere under the controls.
	 */
	private static boolean browser(Control[] controls) {
		for (Control c : controls) {
			if (c instanceof Browser && ((Browser) c).getUrl().endsWith("logo.png")) {
				return true;
			}
			if (c instanceof Composite && browser(((Composite) c).getChildren())) {
				return true;
			}
		}
		return false;
	}
}
