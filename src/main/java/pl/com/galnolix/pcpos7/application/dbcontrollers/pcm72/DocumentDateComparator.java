package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.util.Comparator;

import unnamed.DocumentRecord;

/** Orders documents by their date, the oldest first. */
class DocumentDateComparator implements Comparator<Object> {

	final NaprawaObrotowOpakowan1 owner;

	DocumentDateComparator(NaprawaObrotowOpakowan1 owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object a, Object b) {
		return ((DocumentRecord) a).getDate().compareTo(((DocumentRecord) b).getDate());
	}
}
