/*
 * Close callback handed out by SparkPetrolPlugin; invoking it does nothing.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.PluginCallback;

class NoOpCallback implements PluginCallback {
   final SparkPetrolPlugin owner;

   NoOpCallback(SparkPetrolPlugin owner) {
      this.owner = owner;
   }

   @Override
   public void invoke() {
   }
}
