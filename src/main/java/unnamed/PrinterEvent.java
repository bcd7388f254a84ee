package unnamed;

/** An event a printer driver is told of. */
public interface PrinterEvent {
}
