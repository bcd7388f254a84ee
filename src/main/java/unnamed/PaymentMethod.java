/*
 * Payment methods; the client sends them to the service by their constant names through toString.
 */
package unnamed;

 enum PaymentMethod 
 { 
     APPLICATION,
     BLIK
 }
