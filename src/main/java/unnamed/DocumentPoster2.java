/*
 * Saves a SalesDocument through one DbConnection and, when asked, recalculates its batch releases
 * afterwards. post() first saves the items with their attributes. While doing so it collects the
 * product ids and a map from line key to line number; the cost-allocation step reuses that map.
 * Next it writes references, links, records, rates, payments, chain links and type-specific
 * entries, then stores the header. Only after that does it adjust BatchRelease rows according to
 * the header type. assignDocumentNumber() gives a new document its id. cleanUpReferences() works
 * on the static SalesDocument.pendingDocIds set, which every instance shares.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Keeps the session and the document for all three methods; nothing in the class reassigns them
 * after construction.
 */
public class DocumentPoster2 {
	
	private DbConnection session = null;
	private SalesDocument document = null;
	
	/**
	 * Decides whether post() builds stock rules and runs the batch-release recalculation at its
	 * end; the two-argument constructor leaves it false.
	 */
	protected boolean recalculate = false;
	/**
	 * The constructors set this to true only when the document id is still -1, the value
	 * assignDocumentNumber() also tests for an unsaved document.
	 */
	protected boolean needsNumbering = false;

	/**
	 * With this constructor post() only saves data and skips the batch-release recalculation.
	 */
	public DocumentPoster2(DbConnection session, SalesDocument document) {
		this.session = session;
		this.document = document;
		if(document.documentId == -1)
			needsNumbering = true;
	}

	public DocumentPoster2(DbConnection session, SalesDocument document, boolean recalculate) {
		this.session = session;
		this.document = document;
		this.recalculate = recalculate;
		if(document.documentId == -1)
			needsNumbering = true;
	}

	/**
	 * The steps run in a fixed order and each writes through the same session. If a step throws,
	 * the steps after it do not run, and nothing here undoes the writes already made.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void post() throws ImportException {
		
		//Recording positions
		ArrayList productIds = new ArrayList();
		// The keys are strings because the cost-allocation step looks them up with
		// alloc.getKey().toString(); an Integer key would never match that lookup.
		HashMap idGrids = new HashMap();
		for(int i = 0; i < document.items.size(); i++) {
			DocumentItem ditem = (DocumentItem)document.items.get(i);
			// The stored line is read before save() overwrites it, so its old quantity can go to
			// the balance update; for a new line this is null and zero is passed.
			DocLine stored = DocLine.find(session, ditem.line.getDocumentId(), ditem.line.getLineNumber(), false);
			ditem.line.save(true, session, false);
			for(int a = 0; a < ditem.attributes.size(); a++) {
				DocAttribute attr = (DocAttribute)ditem.attributes.get(a);
				attr.save(true, session, false);
			}
			// A duplicate line key keeps the line number of the last item that has that key.
			idGrids.put(String.valueOf(ditem.line.getLineKey()), ditem.line.getLineNumber());
			productIds.add(Integer.valueOf(ditem.line.getProductId()));
			// An item with an adjustment first takes its document id and line number from its
			// line, then saves it. Only items without an adjustment go through
			// StockBalanceUpdater.
			if(ditem.adjustment != null) {
				ditem.adjustment.setDocumentId(ditem.line.getDocumentId());
				ditem.adjustment.setLineNumber(ditem.line.getLineNumber());
				ditem.adjustment.save(true, session, false);
			} else {
				StockBalanceUpdater.updateBalance(session, ditem.line.getDocumentId(), ditem.line.getLineNumber(),
						stored == null ? TNumbersFactory.ZERO : stored.getQuantity(), false);
			}
		}

		// Stays empty unless recalculate is set; later lookups on an empty map return null, which
		// the code treats as false.
		HashMap ruleMap = new HashMap();
		if(recalculate) {
			ruleMap = StockRules.buildRules(productIds, session, false);
		}
			
		//Document referencing
		for(int i = 0; i < document.firstReferences.size(); i++) {
			// All first references are unlinked before any second reference is linked.
			DocumentReference rref = (DocumentReference)document.firstReferences.get(i);
			rref.unlink(session);
		}
		for(int i = 0; i < document.secondReferences.size(); i++) {
			DocumentReference rref = (DocumentReference)document.secondReferences.get(i);
			rref.link(session);
		}

		//Main document link
		if(document.mainLink != null) {
			// The main link wins: the alternative link is deleted only when there is no main link,
			// and neither is touched when both are null.
			document.mainLink.save(session);
		} else if (document.altLink != null) {
			document.altLink.delete(session);
		}

		//Deleting records by key
		for(int i = 0; i < document.recordsBefore.size(); i++) {
			DocRecord tmp = (DocRecord)document.recordsBefore.get(i);
			// These deletes are by document id and record type, and they run before the
			// recordsAfter loop. Swapping the order could remove records that were just saved with
			// the same key.
			DocRecord.deleteByKey(session, tmp.getDocId(), tmp.getRecordType(), false);
		}
		
		//Saving balance records
		for(int i = 0; i < document.recordsAfter.size(); i++) {
			DocRecord rec = (DocRecord)document.recordsAfter.get(i);
			rec.save(session);
		}		
		
		//Deleting balance records
		for(int i = 0; i < document.recordsFinal.size(); i++) {
			DocRecord rec = (DocRecord)document.recordsFinal.get(i);
			rec.delete(session);
		}
		
		//Saving item records
		for(int i = 0; i < document.itemRecords.size(); i++) {
			DocRecord iRec = (DocRecord)document.itemRecords.get(i);
			iRec.save(session);
			// A record of type 119 also clears the DocumentRepository entries for its own document
			// id, right after that record is saved.
			if(iRec.getRecordType() == 119) {
				DocumentRepository.deleteForDocument(iRec.getDocId(), session, false);
			}
		}

		//Extra balance records
		if(document.header.getType() == 33) {
			for(int i = 0; i < document.extraRecordsBefore.size(); i++) { //deleting
				DocRecord rec = (DocRecord)document.extraRecordsBefore.get(i);
				DocRecord.deleteByKey(session, rec.getDocId(), rec.getRecordType(), false);
			}
			for(int i = 0; i < document.extraRecordsAfter.size(); i++) { //adding
				DocRecord rec = (DocRecord)document.extraRecordsAfter.get(i);
				rec.save(session);
			}
		}
		
		//Sale rates
		if(document.rates.size() > 0) {
			// Existing links are deleted once, before the rates are saved, and only when the
			// document carries at least one rate. An empty rate list leaves the stored links as
			// they are.
			DocumentLinks.deleteLinks(document.header.getId().intValue(), session, false);
			for(int i = 0; i < document.rates.size(); i++) {
				RateTotal rate = (RateTotal)document.rates.get(i);
				rate.save(true, session, false);
			}
		}
		
		//Store payment records
		if(document.payments.size() > 0 && PaymentRecord.isEnabled()) {
			// Reconciles payments with the store. Stored records are mapped by key, each current
			// payment is saved and its key removed, and whatever keys remain are deleted. Example:
			// stored keys A, B, C and document keys A, C give one deletion, B. Matching relies on
			// getKey() equality.
			ArrayList tmpPays = PaymentRecord.findByDocument(document.header.getId().intValue(), session, false);
			HashMap payMap = new HashMap();
			for(int i = 0; i < tmpPays.size(); i++) {
				PaymentRecord pay = (PaymentRecord)tmpPays.get(i);
				payMap.put(pay.getKey(), pay);
			}
			for(int i = 0; i < document.payments.size(); i++) {
				PaymentRecord pay = (PaymentRecord)document.payments.get(i);
				pay.setDocId(document.header.getId());
				pay.save(true, session, false);
				payMap.remove(pay.getKey());
			}			
			//remove stored records that are no longer on the document
			for(Object key: payMap.keySet()) {
				PaymentRecord pay = (PaymentRecord)payMap.get(key);
				PaymentRecord.deleteRecord(session, pay.getId().intValue(), pay.getNumber(), pay.getSeries(), false);
			}
		}
		
		//Storing chain links
		for(ChainLink link: (List<ChainLink>)document.chainLinks()) {
			link.save(true, session, false);
		}
		
		// At most one of the three records is saved: the first non-null in the order primary,
		// secondary, tertiary.
		if(document.primaryRecord != null) {
			document.primaryRecord.save(true, session, false);
		} else if(document.secondaryRecord != null) {
			document.secondaryRecord.save(true, session, false);
		} else if(document.tertiaryRecord != null) {
			document.tertiaryRecord.save(session);
		}
		
		//Loyalty entries
		if(document.header.getType() == 5) {
			// For type 5, loyalty entries, and cost allocations when tracking is on, are all
			// deleted for the document and then written again from the current lists.
			LoyaltyEntry.deleteByDocument(document.header.getId().intValue(), session);
			if(CostAllocation.isCostTracking())
				CostAllocation.deleteByDocument(session, document.header.getId().intValue());
			for(int i = 0; i < document.loyaltyEntries.size(); i++) {
				LoyaltyEntry loyaltyEntry = (LoyaltyEntry)document.loyaltyEntries.get(i);
				loyaltyEntry.save(session);
				
				if(CostAllocation.isCostTracking()) {
					List allocs = loyaltyEntry.getAllocations();
					for(int a = 0; a < allocs.size(); a++) {
						CostAllocation alloc = (CostAllocation)allocs.get(a);
						alloc.setDocId(document.header.getId());
						// Resolves the allocation's key against the line numbers collected in the
						// first loop; a key with no matching item gives a null line id.
						alloc.setDocLineId((Integer)idGrids.get(alloc.getKey().toString()));
						alloc.setWarehouseId(loyaltyEntry.getWarehouseId());
						alloc.setProductId(loyaltyEntry.getProductId());
						alloc.save(true, session, false);
					}
				}
			}
		}
		
		// Types 5 and 33 unlock the document's positions and then save balanceRecord; a document
		// of either type must have a non-null balanceRecord.
		if(document.header.getType() == 5 || document.header.getType() == 33) {
			PositionLock.unlockPositions(session, document.header.getId().intValue());
			document.balanceRecord.save(false, session, false);
		}
		
		//Storing document header
		document.header.store(session, false, null);
		
		// The recalculation has one branch per header type; types 33 and 34 return early, and
		// other types fall through to the item-level branches.
		if(recalculate) {
			if(document.header.getType() == 33) {
				// Searches the first references, then the second references, for the first
				// referenced document of type 5, and moves this document's releases to it. If none
				// is found, nothing is moved.
				Integer rwId = null; Document2 rcw = null;
				for(int i = 0; i < document.firstReferences.size(); i++) {
					rcw = Document2.findById(((DocumentReference)document.firstReferences.get(i)).getDocumentId(), session, false);
					if(rcw.getType() == 5) {
						rwId = rcw.getId();
						break;
					}
				}
				if(rwId == null) {
					for(int i = 0; i < document.secondReferences.size(); i++) {
						rcw = Document2.findById(((DocumentReference)document.secondReferences.get(i)).getDocumentId(), session, false);
						if(rcw.getType() == 5) {
							rwId = rcw.getId();
							break;
						}					
					}
				}
				if(rwId != null)
					BatchRelease.moveReleases(session, document.documentId, rwId, false);
				return;
			}
			if(document.header.getType() == 34) {
				// The cast requires every type-34 document to be a CorrectionDocument; any other
				// class fails here with ClassCastException.
				CorrectionDocument coDocFull = (CorrectionDocument)document;
				Integer rwId = null;
				// Looks for the first referenced document of type 80 or 7, with the same
				// first-then-second search order as above.
				for(int i = 0; i < document.firstReferences.size(); i++) {
					Document2 rDoc = Document2.findById(((DocumentReference)document.firstReferences.get(i)).getDocumentId(), session, false);
					if(rDoc.getType() == 80 || rDoc.getType() == 7) {
						rwId = rDoc.getId();
						break;
					}					
				}
				if(rwId == null) {
					for(int i = 0; i < document.secondReferences.size(); i++) {
						Document2 rDoc = Document2.findById(((DocumentReference)document.secondReferences.get(i)).getDocumentId(), session, false);
						if(rDoc.getType() == 80 || rDoc.getType() == 7) {
							rwId = rDoc.getId();
							break;
						}					
					}
				}
				
				//pair the lines of this document with the lines of the source document
				ArrayList souLines = DocLine.findLines(document.documentId, session, false);
				ArrayList cocLines = DocLine.findLines(coDocFull.getSourceId(), session, false);
				for(int i = 0; i < souLines.size(); i++) {
					DocLine sL = (DocLine)souLines.get(i);
					if(i >= cocLines.size())
						break;
					DocLine cL = (DocLine)cocLines.get(i);
					if(sL.getProductId() != cL.getProductId())
						continue;
					
					// When subtype and quantity both match, the source line's releases are
					// reassigned to this line with the sign flipped; for example a release of 4
					// becomes -4.
					if(sL.getSubtype() == cL.getSubtype() && sL.getQuantity().compareTo(cL.getQuantity()) == 0) {

						ArrayList activeReleases = BatchRelease.listByDocLine(session, Integer.valueOf(cL.getDocumentId()), Integer.valueOf(cL.getLineNumber()), false);
						//update: doc, line_no
						for(int a = 0; a < activeReleases.size(); a++) {
							BatchRelease brw = (BatchRelease)activeReleases.get(a);
							brw.setDokId(Integer.valueOf(sL.getDocumentId()));
							brw.setKolejnosc(Integer.valueOf(sL.getLineNumber()));
							brw.setIloscPrt(brw.getIloscPrt().negate());
							brw.save(true, session, false);
						}						
						
					} else {
						
						if(rwId != null) {
							INumber scanQty = sL.getQuantity().subtract(cL.getQuantity());
							ArrayList rwLines = DocLine.findLines(Document2.findById(rwId.intValue(), session, false).getId().intValue(), session, false);
							for(int a = 0; a < rwLines.size(); a++) {
								DocLine rwl = (DocLine)rwLines.get(a);
								if(rwl.getProductId() == sL.getProductId() && scanQty.compareTo(rwl.getQuantity()) == 0 && rwl.getPrice().compareTo(sL.getPrice()) == 0) {
									ArrayList activeReleases = BatchRelease.listByDocLine(session, Integer.valueOf(rwl.getDocumentId()), Integer.valueOf(rwl.getLineNumber()), false);
									for(int b = 0; b < activeReleases.size(); b++) {
										BatchRelease brw = (BatchRelease)activeReleases.get(b);
										brw.setDokId(Integer.valueOf(sL.getDocumentId()));
										brw.setKolejnosc(Integer.valueOf(sL.getLineNumber()));
										brw.setZnaczenie(Integer.valueOf(6));
										brw.setIloscPrt(brw.getIloscPrt().negate());
										brw.save(true, session, false);
									}
								}
							}
						}
					}
				}
				
				// Runs after pairing, whatever the pairing found. It copies releases from the
				// source document and, when a referenced document was found, moves this document's
				// releases to it.
				BatchRelease.copyReleases(session, document.documentId, coDocFull.getSourceId(), false);
				
				if(rwId != null) {
					BatchRelease.moveReleases(session, document.documentId, rwId, false);
				}
				return;
			}
			
			// Sums the absolute IloscPrt of this line's Znaczenie 0 releases as the reserved
			// amount. A positive shortfall is allocated and a negative one is released. Example:
			// quantity 10 with 7 reserved allocates 3; quantity 5 with 7 reserved releases 2.
			if(document.header.getType() == 5) {
				for(int i = 0; i < document.items.size(); i++) {
					DocumentItem item = (DocumentItem)document.items.get(i);
					INumber theQuantity = item.line.getQuantity();
					if(theQuantity.isZero() || !item.selected)
						continue;
					
					// Products with no entry in ruleMap count as non-stock and are left alone.
					Boolean stockProduct = (Boolean)ruleMap.get(item.line.getProductId());
					if(stockProduct == null)
						stockProduct = false;
					if(stockProduct) {
						INumber reserveQty = TNumbersFactory.ZERO;
						ArrayList activeReleases = BatchRelease.listByDocLine(session, Integer.valueOf(item.line.getDocumentId()), Integer.valueOf(item.line.getLineNumber()), false);
						for(int a = 0; a < activeReleases.size(); a++) {
							BatchRelease brw = (BatchRelease)activeReleases.get(a);
							if(brw.getZnaczenie().intValue() == 0)
								reserveQty = reserveQty.add(brw.getIloscPrt().abs());
						}
						
						INumber missingQty = theQuantity.subtract(reserveQty);
						if(!missingQty.isZero()) {
							if(missingQty.isPositive()) {
								ReleaseRequest reqt = new ReleaseRequest();
								reqt.line = item.line;
								reqt.quantity = missingQty;
								reqt.note = "";
								reqt.number = document.header.getNumber();
								reqt.warehouseId = document.header.getWarehouse();
								reqt.active = true;
								reqt.positionId = document.header.getDate();
								reqt.flag = 0;
								reqt.subtractReserved = false;
								BatchRelease.allocateBatches(session, reqt, false);
								
							} else {
								BatchRelease.releaseQuantity(session, item.line.getProductId(), document.header.getNumber(), document.header.getId().intValue(), item.line.getLineNumber(), missingQty.negate(), false);
							}	
						}
					}
				}
			} else if(document.header.getType() == 80) {
				// Works on quantity minus received. Unlike type 5, the reserved sum keeps the
				// IloscPrt signs and is added, not subtracted. Example: delta 5 and reserved -3
				// give 2, which takes the positive path.
				ArrayList returnedReceipts = ((ReturnDocument)document).buildReturnedItems(session);
				ArrayList usedItems = new ArrayList();
				for(int i = 0; i < document.items.size(); i++) {
					DocumentItem item = (DocumentItem)document.items.get(i);
					INumber deltaQty = item.line.getQuantity().subtract(item.line.getReceived());
					if(deltaQty.isZero() || !item.selected)
						continue;
					
					Boolean stockProduct = (Boolean)ruleMap.get(item.line.getProductId());
					if(stockProduct == null)
						stockProduct = false;
					if(stockProduct) {
						
						INumber reserveQty = TNumbersFactory.ZERO;
						ArrayList activeReleases = BatchRelease.listByDocLine(session, Integer.valueOf(item.line.getDocumentId()), Integer.valueOf(item.line.getLineNumber()), false);
						for(int a = 0; a < activeReleases.size(); a++) {
							BatchRelease brw = (BatchRelease)activeReleases.get(a);
							if(brw.getZnaczenie().intValue() == 0)
								reserveQty = reserveQty.add(brw.getIloscPrt());
						}
						
						// usedItems carries across loop iterations the releases made by the latest
						// negative-shortfall item. The positive path consumes them first and then
						// clears the list.
						INumber missingQty = deltaQty.add(reserveQty);
						if(!missingQty.isZero()) {
							if(missingQty.isPositive()) {
								
								INumber missingDeltaQty = missingQty.abs();
								//reallocate batches created for the previous item
								for(int b = 0; b < usedItems.size(); b++) {
									if(missingDeltaQty.isZero())
										break;
									BatchRelease used = (BatchRelease)usedItems.get(b);
									// The batch is loaded only to compare its code with the line
									// subtype; a used release counts only when both product and
									// batch code match.
									PartBatch part = PartBatch.loadBatch(session, used.getTowId().intValue(), used.getPMId().intValue(), false);
									if(used.getTowId().intValue() != item.line.getProductId() || !part.getCode().equals(item.line.getSubtype()))
										continue;
									
									// Takes either the whole used quantity or just what is still
									// missing. Example: 5 missing and 3 used take 3 and leave 2; 5
									// missing and 8 used take 5 and leave 0. Each new release
									// lowers the PartBatch quantity by what it takes.
									if(missingDeltaQty.compareTo(used.getIloscPrt()) >= 0) {
										INumber activeQty = used.getIloscPrt();
										BatchRelease newBatch = new BatchRelease();
										newBatch.setIloscPrt(activeQty);
										newBatch.setZnaczenie(Integer.valueOf(0));
										newBatch.setDokId(Integer.valueOf(item.line.getDocumentId()));
										newBatch.setKolejnosc(Integer.valueOf(item.line.getLineNumber()));
										newBatch.setPMId(used.getPMId());
										newBatch.setTowId(used.getTowId());
										newBatch.setDzien((DateTime)null);
										newBatch.save(true, session, false);
										PartBatch.adjustQuantity(session, newBatch.getPMId(), newBatch.getTowId(), activeQty.negate(), false);
										missingDeltaQty = missingDeltaQty.subtract(activeQty);
										
									} else {
										INumber activeQty = missingDeltaQty;
										BatchRelease newBatch = new BatchRelease();
										newBatch.setIloscPrt(activeQty);
										newBatch.setZnaczenie(Integer.valueOf(0));
										newBatch.setDokId(Integer.valueOf(item.line.getDocumentId()));
										newBatch.setKolejnosc(Integer.valueOf(item.line.getLineNumber()));
										newBatch.setPMId(used.getPMId());
										newBatch.setTowId(used.getTowId());
										newBatch.setDzien((DateTime)null);
										newBatch.save(true, session, false);
										PartBatch.adjustQuantity(session, newBatch.getPMId(), newBatch.getTowId(), activeQty.negate(), false);
										missingDeltaQty = TNumbersFactory.ZERO;
									}
								}
								
								//and the remaining quantity
								if(missingDeltaQty.isPositive()) {
									ReleaseRequest reqt = new ReleaseRequest();
									reqt.line = item.line;
									reqt.quantity = missingDeltaQty;
									reqt.note = "";
									reqt.number = document.header.getNumber();
									reqt.warehouseId = document.header.getWarehouse();
									reqt.active = true;
									reqt.positionId = document.header.getDate();
									reqt.flag = 0;
									reqt.subtractReserved = false;
									BatchRelease.allocateBatches(session, reqt, false);
								}
								
								//cleanup for the next loop
								usedItems.clear();
								
								
							} else {
								// The list is cleared first, so on this path only the releases
								// created for the current item are kept.
								usedItems.clear();
								INumber missingDeltaQty = missingQty.abs();
								
								//only consider same products
								for(int b = 0; b < returnedReceipts.size(); b++) {
									if(missingDeltaQty.isZero())
										break;
									ReceiptItemPair pair = (ReceiptItemPair)returnedReceipts.get(b);
									if(pair.product.getProductId() != item.line.getProductId() || pair.product.getSubtype() != item.line.getSubtype())
										continue;
									
									if(pair.receiptItem.getIloscPrt().isNegative()) {
										
										// Each taken amount moves the receipt's IloscPrt toward
										// zero, so a later item cannot reuse it. Example: missing
										// 5 with receipt -3 takes 3, sets the receipt to 0 and
										// leaves 2; a second receipt of -4 then gives 2 and
										// becomes -2.
										if(missingDeltaQty.compareTo(pair.receiptItem.getIloscPrt().abs()) >= 0) {
											INumber activeQty = pair.receiptItem.getIloscPrt().abs();
											BatchRelease newBatch = new BatchRelease();
											newBatch.setIloscPrt(activeQty);
											newBatch.setZnaczenie(Integer.valueOf(0));
											newBatch.setDokId(Integer.valueOf(item.line.getDocumentId()));
											newBatch.setKolejnosc(Integer.valueOf(item.line.getLineNumber()));
											newBatch.setPMId(pair.receiptItem.getPMId());
											newBatch.setTowId(pair.receiptItem.getTowId());
											newBatch.setDzien((DateTime)null);
											newBatch.save(true, session, false);
											PartBatch.adjustQuantity(session, newBatch.getPMId(), newBatch.getTowId(), activeQty.negate(), false);
											missingDeltaQty = missingDeltaQty.subtract(activeQty);
											pair.receiptItem.setIloscPrt(TNumbersFactory.ZERO);
											usedItems.add(newBatch);
											
										} else {
											
											INumber activeQty = missingDeltaQty;
											BatchRelease newBatch = new BatchRelease();
											newBatch.setIloscPrt(activeQty);
											newBatch.setZnaczenie(Integer.valueOf(0));
											newBatch.setDokId(Integer.valueOf(item.line.getDocumentId()));
											newBatch.setKolejnosc(Integer.valueOf(item.line.getLineNumber()));
											newBatch.setPMId(pair.receiptItem.getPMId());
											newBatch.setTowId(pair.receiptItem.getTowId());
											newBatch.setDzien((DateTime)null);
											newBatch.save(true, session, false);
											PartBatch.adjustQuantity(session, newBatch.getPMId(), newBatch.getTowId(), activeQty.negate(), false);
											missingDeltaQty = TNumbersFactory.ZERO;
											pair.receiptItem.setIloscPrt(pair.receiptItem.getIloscPrt().add(activeQty));
											usedItems.add(newBatch);
										}
									}
								}
							}
						}
					}
				}				
				
			} else if(document.header.getType() == 1) {
				
				// For an ExtendedInvoiceDocument the loop always reaches continue, so none of its
				// items changes any batch.
				for(int i = 0; i < document.items.size(); i++) {
					DocumentItem item = (DocumentItem)document.items.get(i);
					if(document instanceof ExtendedInvoiceDocument) {
						ExtendedInvoiceDocument extendedInvoice = (ExtendedInvoiceDocument)document;
						if(extendedInvoice.isTurnoverForInvoice() && !item.line.getQuantity().isZero() && item.line.getReceived().isZero()) {
						}
						continue;
					}
					// Type 1 measures the received quantity, not the ordered one.
					INumber theQuantity = item.line.getReceived();
					if(theQuantity.isZero() || !item.selected)
						continue;
					
					Boolean stockProduct = (Boolean)ruleMap.get(item.line.getProductId());
					if(stockProduct == null)
						stockProduct = false;
					if(stockProduct) {
						INumber reserveQty = TNumbersFactory.ZERO;
						ArrayList activeReleases = BatchRelease.listByDocLine(session, Integer.valueOf(item.line.getDocumentId()), Integer.valueOf(item.line.getLineNumber()), false);
						for(int a = 0; a < activeReleases.size(); a++) {
							BatchRelease brw = (BatchRelease)activeReleases.get(a);
							if(brw.getZnaczenie().intValue() == 0)
								reserveQty = reserveQty.add(brw.getIloscPrt().abs());
						}
						
						// The missing amount only decides whether to act at all; which action runs
						// depends on received versus quantity. Example: quantity 10, received 12
						// allocates 2. Quantity 10, received 4 reserves 6 as a new locked
						// reservation. Quantity 0, received 3, reserved 5 gives -2 and releases 2.
						INumber missingQty = theQuantity.subtract(reserveQty);
						if(!missingQty.isZero()) {
							
							ReleaseRequest reqt = new ReleaseRequest();
							// The header is loaded again from the store, which works because it
							// was stored earlier in post().
							reqt.head = Document2.loadById(document.header.getId().intValue(), session, false);
							reqt.line = item.line;
							reqt.note = "";
							reqt.number = document.header.getNumber();
							reqt.warehouseId = document.header.getWarehouse();
							reqt.active = true;
							reqt.positionId = document.header.getDate();
							reqt.flag = 0;
							reqt.subtractReserved = false;
			
							if(item.line.getReceived().compareTo(item.line.getQuantity()) > 0) {
								reqt.quantity = item.line.getReceived().subtract(item.line.getQuantity());
								BatchRelease.allocateBatches(session, reqt, false);
								
							} else if(item.line.getQuantity().isPositive()) {
								reqt.quantity = item.line.getQuantity().subtract(item.line.getReceived());
								reqt.forceNew = true;
								reqt.locked = true;
								BatchRelease.reserveBatches(session, reqt, false);
								
							} else {
								BatchRelease.releaseQuantity(session, item.line.getProductId(), document.header.getNumber(), document.header.getId().intValue(), item.line.getLineNumber(), missingQty.negate(), false);
							}
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Acts only while the id is still -1: it stores the header to obtain an id and copies that id
	 * into the document, so a second call does nothing.
	 */
	public void assignDocumentNumber() throws ImportException {
		if(document.documentId == -1) {
			document.header.store(false, session, false, null);
			document.documentId = document.header.getId();
		}
	}
	
	public void cleanUpReferences(int docId) {
		try {
			// pendingDocIds is static and shared by all instances. This runs only when that set
			// exists and the document's DocumentType attribute is 33.
			if(SalesDocument.pendingDocIds != null && document.attributes.containsKey("DocumentType")) {
				if(document.attributes.getInt("DocumentType").intValue() == 33) {
					// Deletes each pending line of docId unless that line has attribute 21, then
					// sets the shared set to null so later calls do nothing until it is filled
					// again.
					for(int docLineId: (HashSet<Integer>)SalesDocument.pendingDocIds) {
						if(DocAttribute.findAttribute(docId, docLineId, 21, session, false) == null)
							DocLine.deleteByDocLine(session, docId, docLineId, false);
					}
					SalesDocument.pendingDocIds = null;
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
