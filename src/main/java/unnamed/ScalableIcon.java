package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Ikona rysowana w dowolnym rozmiarze z jednego obrazka zasobów. Brak obrazka daje pusty
 * (przezroczysty) kwadrat o żądanym rozmiarze.
 */
public class ScalableIcon {

    private final String resource;
    private Image source;
    private boolean loaded = false;
    private final Map<String, ImageIcon> cache = new HashMap<>();

    /**
     * @param resource ścieżka obrazka w zasobach, np. "/pl/com/galnolix/icons/ok.png"
     */
    public ScalableIcon(String resource) {
        this.resource = resource;
    }

    /**
     * @param size bok ikony w pikselach
     * @param pressed true - wersja dla wciśniętego przycisku (przygaszona)
     */
    public synchronized ImageIcon getImage(int size, boolean pressed) {
        if (size < 1) {
            size = 1;
        }
        String key = size + (pressed ? "p" : "");
        ImageIcon icon = cache.get(key);
        if (icon == null) {
            icon = new ImageIcon(render(size, pressed));
            cache.put(key, icon);
        }
        return icon;
    }

    private BufferedImage render(int size, boolean pressed) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Image src = source();
        if (src != null) {
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (pressed) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            }
            g.drawImage(src, 0, 0, size, size, null);
            g.dispose();
        }
        return image;
    }

    private Image source() {
        if (!loaded) {
            loaded = true;
            URL url = resource == null ? null : ScalableIcon.class.getResource(resource);
            if (url != null) {
                ImageIcon icon = new ImageIcon(url);
                if (icon.getIconWidth() > 0) {
                    source = icon.getImage();
                }
            }
        }
        return source;
    }
}
