package unnamed;

/**
 * The recipe of a set meal that is sold as a recipe: the text of the product's
 * "zestawjakoreceptura" field.
 */
public class Recipe {

	final String definition;

	Recipe(String definition) {
		this.definition = definition;
	}
}
