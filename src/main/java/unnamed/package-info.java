/**
 * The SOAP messages of the prepaid top-up service are bound field by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package unnamed;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
