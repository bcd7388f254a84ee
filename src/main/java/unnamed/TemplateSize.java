package unnamed;

/** The paper of a graphic printout. */
public enum TemplateSize {
	SizeA4, Size80mm, Size57mm
}
