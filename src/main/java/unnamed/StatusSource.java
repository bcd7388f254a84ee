/*
 * Reports whether something is active and gives it a text label.
 */
package unnamed;

public interface StatusSource {
   boolean isActive();

   String getLabel();
}
