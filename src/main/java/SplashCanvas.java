/*
 * Shows a splash screen: a tiled background, a centred logo, a brand image and a loading animation
 * revealed one 85-pixel frame at a time through a clip window. A thread started in the constructor
 * shifts the animation strip left by one frame every 75 ms and wraps it back to the first frame.
 * The constructor also stores the screen size in AppConfig for use by other screens.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {

	private Thread thread = null;

	private int padding = 0;
	private Image brandImage = null;
	private Image logoImage;
	private Image loadingImage;
	private Image backgroundImage;

	private final int frameSize;
	private int scrollX;

	public SplashCanvas() {
		super(false);
		setFullScreenMode(true);
		TextRenderer.setFontIndex(AppConfig.fontIndex);
		if (thread == null) {
			thread = new Thread(this);
		}
		thread.start();
		// AppConfig's screen size is set here; other canvases read these values.
		AppConfig.screenHeight = this.getHeight();
		AppConfig.screenWidth = this.getWidth();
		if (AppConfig.screenWidth < AppConfig.screenHeight) {
			// Portrait screens push the animation and brand image 35 pixels lower.
			padding = 35;
		}
		System.out.println("PAD " + padding);
		if (brandImage == null)
			brandImage = ImageUtil.loadImage("/Image/iconsoft.png");
		if (logoImage == null)
			logoImage = ImageUtil.loadImage("/Image/Logo.png");
		if (loadingImage == null)
			loadingImage = ImageUtil.loadImage("/Image/loadding.png");
		if (backgroundImage == null)
			backgroundImage = ImageUtil.loadImage("/Image/bg.png");

		frameSize = 85;
		scrollX = (AppConfig.screenWidth - frameSize) / 2;
	}

	public final void paint(Graphics g) {
		for (int x = 0; x < AppConfig.screenWidth; x += backgroundImage.getWidth()) {
			g.drawImage(backgroundImage, x, 0, Graphics.TOP | Graphics.LEFT);
		}

		// The clip is one frame wide, so only the frame shifted under the window by scrollX is
		// visible.
		g.setClip((AppConfig.screenWidth - frameSize) / 2, 25 + logoImage.getHeight() + 5 + padding, frameSize, frameSize);
		g.drawImage(loadingImage, scrollX, 25 + logoImage.getHeight() + 5 + padding, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
		g.drawImage(logoImage, (AppConfig.screenWidth - logoImage.getWidth()) / 2, 25, Graphics.TOP | Graphics.LEFT);

		g.drawImage(brandImage, (AppConfig.screenWidth - brandImage.getWidth()) / 2, 25 + logoImage.getHeight() + 5 + (loadingImage.getHeight() - brandImage.getHeight()) / 2 + padding, Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int keyCode) {
	}

	public final void run() {
		for (;;) {
			// With screenWidth 240 the strip starts at 77 and steps to 77 - 85k; at k = 11 it
			// reaches -858, past -850, so frames 0 to 10 are shown before it wraps back to the
			// first.
			this.scrollX -= this.frameSize;
			if (this.scrollX <= -(this.frameSize * 10)) {
				this.scrollX = ((AppConfig.screenWidth - this.frameSize) / 2);
			}

			this.repaint();

			try {
				Thread.sleep(75L);
			} catch (Exception e) {
			}
		}
	}

}
