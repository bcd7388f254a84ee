/*
 * Request processing modes; the client puts ASYNC into payment and refund requests.
 */
package unnamed;

 enum ProcessingMode 
 { 
     ASYNC, 
     SYNC;
 }
