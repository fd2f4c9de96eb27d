/*
 * Runs LunaApplet inside a visible AWT frame, with a proxy standing in for the browser host, then
 * checks its behaviour from the test thread. setUp builds the host, initialises the applet, shows
 * it and waits for the first paint, and tearDown destroys it. The tests cover the layout, how
 * sizes scale when the frame is resized, the animation thread started by the buttons, pausing and
 * resuming, and which phase image is drawn for a given angle.
 */
package luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs LunaApplet as a host would: web/ is its document base; needs an X display. */
public class LunaAppletTest {
  LunaApplet applet;
  Frame frame = new Frame();

  @Before
  public void setUp() throws Exception {
    URL base = new File("web").toURI().toURL();
    // The host's part: the document base and the context that loads images from it.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
          // One handler serves both interfaces. getAppletContext returns the proxy itself, so the
          // applet's getImage calls come back to this same switch, and every other call returns
          // null.
          switch (method.getName()) {
            case "getDocumentBase": return base;
            case "getAppletContext": return proxy;
            case "getImage": return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
            default: return null;
          }
        });
    applet = new LunaApplet();
    applet.setStub((AppletStub) host);
    applet.init();
    frame.add(applet);
    frame.setSize(400, 400);
    frame.setVisible(true);
    await(() -> applet.canvas.anchoCanvas > 0); // shown and painted once, as a person sees it
  }

  @After
  public void tearDown() {
    // destroy runs before dispose; the Empieza test shows that destroy ends the animation thread.
    applet.destroy();
    frame.dispose();
  }

  static void press(Button b) {
    // dispatchEvent hands the event to the button's listeners on the calling thread without going
    // through the event queue, so the applet's reaction can be checked on the very next line.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // The condition is checked before each 20 ms sleep, and the test fails with "timed out" once
    // five seconds pass without it becoming true.
    for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }

  /** Waits until the angle has grown past where it stands now. */
  void awaitOrbit() throws InterruptedException {
    double antes = applet.canvas.angulo;
    await(() -> applet.canvas.angulo > antes);
  }

  @Test
  public void theSceneHasTheButtonsTheCanvasAndTheImages() throws Exception {
    BorderLayout layout = (BorderLayout) applet.getLayout();
    assertSame(applet.bevelPanel1, layout.getLayoutComponent(BorderLayout.NORTH));
    assertSame(applet.canvas, layout.getLayoutComponent(BorderLayout.CENTER));
    assertEquals("Empieza", ((Button) applet.bevelPanel1.getComponent(0)).getLabel());
    assertEquals("  Pausa  ", ((Button) applet.bevelPanel1.getComponent(1)).getLabel());
    applet.tracker.waitForID(0);
    assertFalse("a phase image failed to load", applet.tracker.isErrorAny());

    // Radius and Earth size both follow the shorter side: with lado 400, radio is 3*400/8 = 150
    // and radioTierra is 400/16 = 25.
    int[][] tamanos = {{900, 500}, {500, 900}}; // both grow past the first paint's buffer
    for (int[] t : tamanos) {
      frame.setSize(t[0], t[1]);
      frame.validate();
      Dimension d = applet.canvas.getSize();
      BufferedImage pantalla = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
      // Painting runs on the event thread into an off-screen image, so reading pixels does not
      // race the applet's own repaints.
      EventQueue.invokeAndWait(() -> applet.canvas.paint(pantalla.getGraphics()));
      assertEquals(Color.blue.getRGB(), pantalla.getRGB(d.width / 2, d.height / 2)); // the Earth
      assertEquals(t[0] > t[1], d.width > d.height);
      int lado = Math.min(d.width, d.height);
      assertEquals(3 * lado / 8, applet.canvas.radio);
      assertEquals(lado / 16, applet.canvas.radioTierra);
    }
  }

  @Test
  public void empiezaStartsOneThreadThatMovesTheMoon() throws Exception {
    // The first press creates anima, and the second press must keep that same thread rather than
    // start another.
    press(applet.btnEmpiza);
    Thread hilo = applet.anima;
    assertTrue(hilo.isAlive());
    awaitOrbit();
    press(applet.btnEmpiza);
    assertSame(hilo, applet.anima);
    applet.destroy(); // the host leaves the page
    hilo.join(5000);
    assertFalse(hilo.isAlive());
  }

  @Test
  public void pausaFreezesTheMoonAndContinuaOrEmpiezaResumesIt() throws Exception {
    press(applet.btnEmpiza);
    awaitOrbit();
    press(applet.btnPausa);
    assertEquals("Continua", applet.btnPausa.getLabel());
    // retardo is used here as milliseconds between ticks.
    Thread.sleep(3 * applet.retardo); // a tick already under way may still land
    double congelado = applet.canvas.angulo;
    Thread.sleep(5 * applet.retardo);
    assertEquals(congelado, applet.canvas.angulo, 0);

    // A second press turns Continua back into "  Pausa  " and the moon moves again.
    press(applet.btnPausa);
    assertEquals("  Pausa  ", applet.btnPausa.getLabel());
    awaitOrbit();

    // Pressing Empieza while paused also resumes and restores the Pausa label.
    press(applet.btnPausa);
    press(applet.btnEmpiza);
    assertEquals("  Pausa  ", applet.btnPausa.getLabel());
    awaitOrbit();
  }

  @Test
  public void thePhaseImageFollowsTheAngle() {
    // Each of the twelve phases is marked with its own colour, i+1, at pixel (2,2), so the drawn
    // phase can be read back.
    for (int i = 0; i < 12; i++) {
      applet.lunas[i] = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
      ((BufferedImage) applet.lunas[i]).setRGB(2, 2, i + 1);
    }
    MiCanvas canvas = applet.canvas;
    canvas.inicio();
    int cx = canvas.anchoCanvas / 2, cy = canvas.altoCanvas / 2;
    // π/2 is three twelfths of a turn, giving phase 3. 2π is a full turn and must map back to
    // phase 0, not 12.
    double[][] casos = {{Math.PI / 2, 3}, {2 * Math.PI, 0}};
    for (double[] c : casos) {
      canvas.angulo = c[0];
      BufferedImage pantalla = new BufferedImage(canvas.anchoCanvas, canvas.altoCanvas,
          BufferedImage.TYPE_INT_RGB);
      canvas.posicionLuna(pantalla.getGraphics());
      // The test expects pixel (2,2) of the moon image to land on the orbit point.
      int x = cx + (int) (canvas.radio * Math.cos(c[0]));
      int y = cy + (int) (canvas.radio * Math.sin(c[0]));
      // The mask drops the alpha byte that getRGB returns.
      assertEquals("angulo " + c[0], (int) c[1] + 1, pantalla.getRGB(x, y) & 0xffffff);
    }
  }
}
