package unnamed;

import java.util.HashMap;

/** Adds a printout's own values (titles, headers) to the values of its print data. */
public interface TemplateFiller {

	void fill(HashMap values, boolean priceWithVat);
}
