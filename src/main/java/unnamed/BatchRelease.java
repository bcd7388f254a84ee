/*
 * Maps rows of the RozPrtMag table, keyed by TowId, PMId, Znaczenie, DokId and Kolejnosc, to
 * records held in the inherited values map, and books document-line quantities against PartBatch
 * rows. allocateBatches takes stock as negative amounts and, when stock runs out, books the rest
 * on a found or new batch. reserveBatches and the link and sync methods write positive amounts,
 * and releaseQuantity and recalculateRemaining undo takes. The copy, move, link and sync methods
 * re-key one document's rows onto another document's lines, matched by position and TowId.
 * loadSettings decides whether the Zmiana column is read and written, so it should run before
 * records are loaded or saved. Methods with a closeConnection flag close the connection when it is
 * true, either in finally or through DbQuery, and the calls made inside them pass false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Holds one RozPrtMag row as column-name keys in the inherited values map; getters and setters go
 * through the map by column name, and save writes the map back using the key columns below.
 */
public class BatchRelease extends AbstractDbRecord implements Cloneable {
	
	/**
	 * Shared by all instances and set only by loadSettings; once true it stays true, and
	 * loadFromRow then also copies the Zmiana column.
	 */
	static private boolean zmianaEnabled = false;
	/**
	 * Read from the SklepRozPrtMag setting by loadSettings and only exposed through
	 * isShopReleaseEnabled; nothing else in this class reads it.
	 */
	static private boolean shopReleaseEnabled = false;
	
	/**
	 * When true, save writes with no extra columns even if Zmiana is enabled; save resets it to
	 * false after every successful write.
	 */
	private boolean modified = false;
	/**
	 * The five columns that identify a row; save uses them for its existence check and as the
	 * update's match, and findByKey filters on the same set.
	 */
	private String[] keyColumns = { "TowId", "PMId", "Znaczenie", "DokId", "Kolejnosc" };
    /**
     * Static and empty until loadSettings sees "zmiana", then it holds just "Zmiana", so the
     * insert and update builders include that column only after the setting is loaded.
     */
    private static String[] extraColumns = {};
	/**
	 * Table name used by save when it builds its SQL; the static queries name RozPrtMag directly.
	 */
	private String tableName = "RozPrtMag";
	
	static public boolean isShopReleaseEnabled() {
		return shopReleaseEnabled;
	}
    
    /**
     * Reads both settings on the given connection. On ImportException the stack trace is printed
     * and the static fields keep their earlier values. The connection is closed in finally when
     * asked, so it is closed on failure too.
     */
    static public void loadSettings(DbConnection conn, boolean closeConnection) {
        try {
            shopReleaseEnabled = DbQuery.queryBool("SklepRozPrtMag", conn, false);
            String prtMag = DbQuery.queryString(conn, "PrtMag", false);
            // contains is a case-sensitive substring test, so any PrtMag value holding "zmiana"
            // anywhere turns the column on; nothing here turns it back off.
            if (prtMag.contains("zmiana")) {
                zmianaEnabled = true;
                extraColumns = new String[1];
                extraColumns[0] = "Zmiana";
            }
        } catch (ImportException e) {
            e.printStackTrace();
        } finally {
            if (closeConnection) conn.close();
        }
    }
    
    /**
     * Starts from an empty ParamMap, so a new record goes through the same copy helpers and
     * markSaved as one loaded from the database.
     */
    public BatchRelease() {
        loadFromRow(new ParamMap());
    }
    
    public BatchRelease(IDataRow row) {
        loadFromRow(row);
    }
    
    public void setTowId(Integer value) {
        set("TowId", value);
    }
    
    public Integer getTowId() {
        return getInt("TowId");
    }
    
    public void setPMId(Integer value) {
        set("PMId", value);
    }
    
    public Integer getPMId() {
        return getInt("PMId");
    }
    
    public void setZnaczenie(Integer value) {
        set("Znaczenie", value);
    }
    
    public Integer getZnaczenie() {
        return getInt("Znaczenie");
    }
    
    public void setDokId(Integer value) {
        set("DokId", value);
    }
    
    public Integer getDokId() {
        return getInt("DokId");
    }
    
    public void setKolejnosc(Integer value) {
        set("Kolejnosc", value);
    }
    
    public Integer getKolejnosc() {
        return getInt("Kolejnosc");
    }
    
    public INumber getIloscPrt() {
        return getNumber("IloscPrt");
    }

    public INumber getCenaZak() {
        return getNumber("cenazak");
    }

    public INumber getStawka() {
        return getNumber("stawka");
    }
    
    public void setIloscPrt(INumber number) {
        set("IloscPrt", number);
    }
    
    public void setDzien(DateTime date) {
        set("Dzien", date);
    }
    
    public DateTime getDzien() {
        return getDate("Dzien");
    }
    
    /**
     * Replaces the values map outright, so anything set before is dropped. The key columns,
     * IloscPrt and Dzien are copied unconditionally. cenazak and stawka are copied only when the
     * row has them. Zmiana is copied only when enabled, which keeps the map in step with
     * extraColumns. markSaved runs last, as it does at the end of save.
     */
    private void loadFromRow(IDataRow row) {
		values = new HashMap<String, Object>();
		copyInt("TowId", row);
		copyInt("PMId", row);
		copyInt("Znaczenie", row);
		copyInt("DokId", row);
		copyInt("Kolejnosc", row);
		// The lower-case keys "cenazak" and "stawka" are the ones getCenaZak and getStawka read
		// back.
		if (row.containsKey("cenazak"))
		    copyNumber("cenazak", row);
		if (row.containsKey("stawka"))
            copyNumber("stawka", row);
		copyNumber("IloscPrt", row);
		copyDate("Dzien", row);
		if (BatchRelease.zmianaEnabled) copyString("Zmiana", row);
		markSaved();
    }
    
    @SneakyThrows
    static public ArrayList allocateBatches(DbConnection conn, ReleaseRequest request, boolean closeConnection) {
        int pmIdx = 0;
        ArrayList result = new ArrayList();
        RecordCursor cursor = null;
        ArrayList batches = new ArrayList();
        try {
            // A configuration value of "0", compared case-insensitively, keeps only batches whose
            // rate matches the line's Stawka. Any other value keeps every batch the cursor
            // returns.
            int partieZInnaStawkaDoPozDokSp = 1;
            if (ConfigParameter.readValue(conn, ConfigOption.pcmparPartieZInnaStawkaDoPozDokSp)
                    .equalsIgnoreCase("0")) partieZInnaStawkaDoPozDokSp = 0;
            INumber ilosc = request.quantity;
            PartBatch lastPartia = null;
            cursor = PartBatch.findByPmAndTow(conn, request.line.getTowId(), request.warehouseId, false);
            while (cursor.hasNext()) {
                PartBatch partia = new PartBatch(cursor.next());
                if (partieZInnaStawkaDoPozDokSp != 0 || request.line.getStawka() == partia.getRate()) {
                	batches.add(partia);
                }
            }
            // All batches are read into memory and the cursor is closed before any write. Nulling
            // it stops the finally block from closing it a second time.
            cursor.close(); cursor = null;
                
            for (pmIdx=0; pmIdx<batches.size(); pmIdx++) {
                PartBatch partia = (PartBatch)batches.get(pmIdx);
                // A copy of the batch as read from the cursor, taken before this pass updates it.
                // After the loop it is the last batch visited, and the leftover step below adds to
                // its pre-update remaining.
                lastPartia = new PartBatch(partia.getRow());
                BatchRelease rozPrtMag = new BatchRelease();
                // The batch covers everything still needed. Example: remaining 10 and 4 needed
                // gives a row of -4, remaining 6, and ilosc 0, which ends the loop.
                if (partia.getRemaining().compareTo(ilosc) >= 0) {
                    // Takes are stored as negative amounts; releaseQuantity and
                    // recalculateRemaining rely on that sign when undoing them.
                    rozPrtMag.setIloscPrt(ilosc.negate());
                    rozPrtMag.setZnaczenie(0);
                    rozPrtMag.setDokId(request.line.getDokId());
                    rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                    rozPrtMag.setPMId(partia.getId());
                    rozPrtMag.setTowId(request.line.getTowId());
                    rozPrtMag.setDzien((DateTime)null);
                    // With updateDb true, save looks up the five key values first. A row already
                    // on that key is overwritten, not duplicated.
                    rozPrtMag.save(true, conn, false);
                    
                    PartBatch.updateRemaining(conn, partia.getId(), request.line.getTowId(), partia.getRemaining().subtract(ilosc), false);
                    // Setting ilosc to zero here is what makes the isZero test below stop the
                    // loop.
                    ilosc = TNumbersFactory.ZERO;
                    ParamMap partiaWZ = new ParamMap();
                    // The amounts go into the map as BigDecimal, not INumber, for whoever reads
                    // the returned list.
                    partiaWZ.put("IloscRozPrt", rozPrtMag.getIloscPrt().asBigDecimal());
                    partiaWZ.put("NowaPartia", false);
                    partiaWZ.put("PmId", rozPrtMag.getPMId());
                    partiaWZ.put("Cena", partia.getPrice().asBigDecimal());
                    partiaWZ.put("Stawka", partia.getRate());
                    if (partia.getBatchNumber() != null) partiaWZ.put("NrPartii", partia.getBatchNumber());
                    if (partia.getExpiryDate() != null) partiaWZ.put("DataWazn", partia.getExpiryDate().toDate()); // data ważności
                    result.add(partiaWZ);
                } else {
                    // The batch holds less than needed, so it is drained to zero. Example:
                    // remaining 3 and 5 needed gives a row of -3, remaining 0, and 2 still to book
                    // from the next batch.
                    rozPrtMag.setIloscPrt(partia.getRemaining().negate());
                    rozPrtMag.setZnaczenie(0);
                    rozPrtMag.setDokId(request.line.getDokId());
                    rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                    rozPrtMag.setPMId(partia.getId());
                    rozPrtMag.setTowId(request.line.getTowId());
                    rozPrtMag.setDzien((DateTime)null);
                    rozPrtMag.save(true, conn, false);
                    PartBatch.updateRemaining(conn, partia.getId(), request.line.getTowId(), TNumbersFactory.ZERO, false);
                    ilosc = ilosc.subtract(partia.getRemaining());
                    ParamMap partiaWZ = new ParamMap();
                    partiaWZ.put("IloscRozPrt", rozPrtMag.getIloscPrt().asBigDecimal());
                    partiaWZ.put("NowaPartia", false);
                    partiaWZ.put("PmId", rozPrtMag.getPMId());
                    partiaWZ.put("Cena", partia.getPrice().asBigDecimal());
                    partiaWZ.put("Stawka", partia.getRate());
                    if (partia.getBatchNumber() != null) partiaWZ.put("NrPartii", partia.getBatchNumber());
                    if (partia.getExpiryDate() != null) partiaWZ.put("DataWazn", partia.getExpiryDate().toDate()); // data ważności
                    result.add(partiaWZ);
                }
                // The loop stops once the request is met; otherwise it moves on to the next batch,
                // and ilosc may still be positive when the list ends.
                if (ilosc.isZero()) {
                    break;
                }
            }
            
            // Leftover quantity. lastPartia is null only when no batch passed the filter, so the
            // lookup by request.number runs only in that case, and a new batch is created if that
            // also finds nothing.
            if (ilosc.isPositive()) {
                if (lastPartia == null) lastPartia = PartBatch.findBatch(conn, request.number, request.line.getTowId(), request.warehouseId, request.flag, false);
                if (lastPartia == null) {
                    // The sequence is the product's current batch count plus one and is counted
                    // before the new batch is saved. Example: 4 existing batches give sequence 5.
                    int seq = PartBatch.countBatches(conn, request.line.getTowId(), false) + 1;
                    lastPartia = new PartBatch();
                    DateTime now = DateFormatter.getInstance().now();
                    lastPartia.setDate(now);
                    lastPartia.setExpiryDate((DateTime)null);
                    // The new batch starts with negative quantity and remaining equal to the
                    // amount still missing.
                    lastPartia.setQuantity(ilosc.negate());
                    lastPartia.setRemaining(ilosc.negate());
                    lastPartia.setStatus(request.status);
                    lastPartia.setTowId(request.line.getTowId());
                    lastPartia.setMagId(request.warehouseId);
                    lastPartia.setPrice(request.price);
                    lastPartia.setNumber(buildDocumentNumber(now, request.warehouseId, request.counter, conn));
                    lastPartia.setFlag(1);
                    lastPartia.setSeq(seq);
                    // request.useNextNumber picks a fresh number from NextNumberGenerator;
                    // otherwise the line's own number source is copied.
                    lastPartia.setNumberSource(
                        (request.useNextNumber) ? NextNumberGenerator.next(request.line.getTowId(), conn, false) : request.line.getNumberSource()
                    );
                    lastPartia.setRate(request.line.getStawka());
                    // The batch is saved before the Znaczenie 1 row, which points at it through
                    // getId().
                    lastPartia.save(true, conn, false);
                    BatchRelease rozPrtMag = new BatchRelease();
                    rozPrtMag.setIloscPrt(ilosc.negate());
                    // The Znaczenie 1 row carries the same negated amount. Because its key differs
                    // from the Znaczenie 0 row written below, both rows exist for the new batch.
                    rozPrtMag.setZnaczenie(1);
                    rozPrtMag.setDokId(request.line.getDokId());
                    rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                    rozPrtMag.setPMId(lastPartia.getId());
                    rozPrtMag.setTowId(lastPartia.getTowId());
                    rozPrtMag.setDzien((DateTime)null);
                    rozPrtMag.save(true, conn, false);
                }
                BatchRelease rozPrtMag = new BatchRelease();           
                // Looks for a Znaczenie 0 row this loop already wrote for this line on the same
                // batch. findByKey returns null when there is none, and the leftover is then
                // booked alone.
                BatchRelease original = BatchRelease.findByKey(conn, request.line.getTowId(), lastPartia.getId(), 0, request.line.getDokId(), request.line.getKolejnosc(), false);
                // Merges the leftover into the existing row, and save then updates it under the
                // same key. Example: 3 taken earlier (row -3) and 2 left over give -5.
                if (original!=null)
                   rozPrtMag.setIloscPrt(ilosc.negate().add(original.getIloscPrt()));
                else    
                  rozPrtMag.setIloscPrt(ilosc.negate());
                rozPrtMag.setZnaczenie(0);
                rozPrtMag.setDokId(request.line.getDokId());
                rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                rozPrtMag.setPMId(lastPartia.getId());
                rozPrtMag.setTowId(request.line.getTowId());
                rozPrtMag.setDzien((DateTime)null);
                rozPrtMag.save(true, conn, false);                
                // New remaining is lastPartia's pre-update remaining plus the whole merged row.
                // Continuing the example: 3 + (-5) = -2, the same as 3 minus the 5 taken in total.
                PartBatch.updateRemaining(conn, lastPartia.getId(), request.line.getTowId(), lastPartia.getRemaining().add(rozPrtMag.getIloscPrt()), false);
                ilosc = TNumbersFactory.ZERO;
                ParamMap partiaWZ = new ParamMap();
                partiaWZ.put("IloscRozPrt", rozPrtMag.getIloscPrt().asBigDecimal());
                // The leftover entry is flagged true whether the batch was created here or already
                // existed, and it shares PmId with any earlier entry for the same batch.
                partiaWZ.put("NowaPartia", true);
                partiaWZ.put("PmId", rozPrtMag.getPMId());
                partiaWZ.put("Cena", lastPartia.getPrice().asBigDecimal());
                partiaWZ.put("Stawka", lastPartia.getRate());
                if (lastPartia.getBatchNumber() != null) partiaWZ.put("NrPartii", lastPartia.getBatchNumber());
                if (lastPartia.getExpiryDate() != null) partiaWZ.put("DataWazn", lastPartia.getExpiryDate().toDate()); // data ważności
                result.add(partiaWZ);
            }
            
            return result;
        } catch (Throwable e) {
            // Every Throwable is rewrapped as an Exception with the same message. Lombok's
            // @SneakyThrows lets that checked exception leave without a throws clause.
            throw new Exception(e.getMessage(), e);
        } finally {
            // The cursor is non-null here only if an exception came before it was closed above.
            if (cursor != null) cursor.close();
            if (closeConnection) conn.close();
        }
    }
    
    /**
     * Looks up the number format of kind 1001 for the warehouse. It fills counter, countermag, the
     * date and, only when seq is non-null, the sequence, then renders the format string. Returns
     * null when no format row exists.
     */
    static public String buildDocumentNumber(DateTime date, int warehouseId, Integer seq, DbConnection conn) throws ImportException {
        IDataRow parms = NumberFormatter.findFormat(conn, 1001, warehouseId, true, false);
        if (parms != null) {
            CounterParams args = FormatArgsFactory.create();
            args.setCounter(parms.getInt("counter"));
            args.setMagnitude(parms.getInt("countermag"));
            args.setDate(date);
            if (seq != null) args.setSequence(seq);
            return FormatArgsFactory.format(parms.getString("format"), args);
        }
        return null;
    }
	
	@SneakyThrows
	static public void reserveBatches(DbConnection conn, ReleaseRequest request, boolean closeConnection) {
        RecordCursor cursor = null;
        try {
        	boolean zrobione = false;
        	// The value each line's CenaPoRab is compared against is the request line's getQty
        	// rounded to four places.
        	INumber rezerwacja = request.line.getQty().round(4);
        	int Ctid = 0;
        	int Ckol = 0;
        	INumber Cprice = null;
        	
            // Still null when the leftover step is reached, so findBatch runs whenever a leftover
            // exists.
            PartBatch partia = null;
            INumber ilosc = request.line.getIlosc();
            // Example: Ilosc 10 and Rezerwacja 4 leave 6 to place.
            if (request.subtractReserved) {
            	ilosc = request.line.getIlosc().subtract(request.line.getRezerwacja());
            }
            cursor = DocumentItemFactory.listLines(request.docId, conn, false);
            while (cursor.hasNext()) {
                IDataRow row = cursor.next();
                Ctid = row.getInt("TowId");
            	Ckol = row.getInt("Kolejnosc");
            	Cprice = TNumbersFactory.createNumber(row.getBigDecimal("CenaPoRab"));
            	if (Ctid==request.line.getTowId() && Cprice.compareTo(rezerwacja)==0) {
	            	
	                RecordCursor cursor1 = findByDocLine(conn, request.docId, Ckol, false);                
	                while (cursor1.hasNext()) {
	                    IDataRow row1 = cursor1.next();
	                    BatchRelease rozprt = new BatchRelease(row1);
	                    PartBatch p = PartBatch.loadByKey(conn, Ctid, rozprt.getPMId(), false);
	                    // Only batches whose remaining is below quantity have room, and r is that
	                    // gap. Example: quantity 10 and remaining 7 give r = 3. Needing 2 writes
	                    // +2 and remaining becomes 9; needing 5 writes +3, remaining becomes 10,
	                    // and 2 are still needed.
	                    if (p.getRemaining().compareTo(p.getQuantity()) < 0) {
	                        INumber r = p.getQuantity().subtract(p.getRemaining());
	                        if (r.compareTo(ilosc) >= 0) {
	                            BatchRelease rozPrtMag = new BatchRelease();
	                            rozPrtMag.setIloscPrt(ilosc);
	                            rozPrtMag.setZnaczenie(0);
	                            rozPrtMag.setDokId(request.line.getDokId());
	                            rozPrtMag.setKolejnosc(request.line.getKolejnosc());
	                            rozPrtMag.setPMId(p.getId());
	                            rozPrtMag.setTowId(request.line.getTowId());
	                            rozPrtMag.setDzien((DateTime)null);
	                            rozPrtMag.save(true, conn, false);
	                            PartBatch.updateRemaining(conn, p.getId(), request.line.getTowId(), p.getRemaining().add(ilosc), false);
	                            ilosc = TNumbersFactory.ZERO;
	                        } else {
	                            BatchRelease rozPrtMag = new BatchRelease();
	                            rozPrtMag.setIloscPrt(r);
	                            rozPrtMag.setZnaczenie(0);
	                            rozPrtMag.setDokId(request.line.getDokId());
	                            rozPrtMag.setKolejnosc(request.line.getKolejnosc());
	                            rozPrtMag.setPMId(p.getId());
	                            rozPrtMag.setTowId(request.line.getTowId());
	                            rozPrtMag.setDzien((DateTime)null);
	                            rozPrtMag.save(true, conn, false);
	                            PartBatch.updateRemaining(conn, p.getId(), request.line.getTowId(), p.getQuantity(), false);
	                            ilosc = ilosc.subtract(r);
	                        }
	                        // zrobione ends both the row loop and the line loop as soon as the
	                        // amount is fully placed.
	                        if (ilosc.isZero()) {
	                            zrobione = true;
	                        }
	                    }
	                    if (zrobione) {
	                        break;
	                    }
	                }                
	                // Each line's cursor is closed before the outer cursor moves to the next line.
	                cursor1.close();
            	}
                if (zrobione) {
                    break;
                }             
            }
            cursor.close(); cursor = null;
            
            if (ilosc.isPositive()) {
                if (partia == null) partia = PartBatch.findBatch(conn, request.number, request.line.getTowId(), request.head.getId(), request.flag, false);
                // forceNew throws away whatever findBatch returned, so a new batch is always
                // created, though the lookup still runs.
                if (request.forceNew) {
                    partia = null;  // wyszukanie partii wyłączone
                }
                if (partia == null) {
                    int seq = PartBatch.countBatches(conn, request.line.getTowId(), false) + 1;
                    partia = new PartBatch();
                    DateTime now = DateFormatter.getInstance().now();
                    partia.setDate(now);
                    partia.setExpiryDate((DateTime)null);
                    // Unlike allocateBatches, the new batch's quantity and remaining are positive.
                    partia.setQuantity(ilosc);
                    partia.setRemaining(ilosc);
                    partia.setStatus(request.head.getStatus());
                    partia.setTowId(request.line.getTowId());
                    // The warehouse written here comes from request.head.getId(), while the number
                    // format below is looked up with request.warehouseId.
                    partia.setMagId(request.head.getId());
                    partia.setPrice(request.head.getPrice());
                    partia.setNumber(buildDocumentNumber(now, request.warehouseId, request.counter, conn));
                    partia.setFlag(1);
                    partia.setSeq(seq);
                    // The number source always comes from NextNumberGenerator;
                    // request.useNextNumber is not consulted here.
                    partia.setNumberSource(NextNumberGenerator.next(request.line.getTowId(), conn, false));
                    partia.setRate(request.line.getStawka());
                    partia.save(true, conn, false);
                    BatchRelease rozPrtMag = new BatchRelease();
                    rozPrtMag.setIloscPrt(ilosc);
                    rozPrtMag.setZnaczenie(1);
                    rozPrtMag.setDokId(request.line.getDokId());
                    rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                    rozPrtMag.setPMId(partia.getId());
                    rozPrtMag.setTowId(partia.getTowId());
                    rozPrtMag.setDzien((DateTime)null);
                    rozPrtMag.save(true, conn, false);
                }
                // No merge with an earlier row: if a row with the same key exists, save overwrites
                // its amount with the leftover.
                BatchRelease rozPrtMag = new BatchRelease();
                rozPrtMag.setIloscPrt(ilosc);
                rozPrtMag.setZnaczenie(0);
                rozPrtMag.setDokId(request.line.getDokId());
                rozPrtMag.setKolejnosc(request.line.getKolejnosc());
                rozPrtMag.setPMId(partia.getId());
                rozPrtMag.setTowId(request.line.getTowId());
                rozPrtMag.setDzien((DateTime)null);
                rozPrtMag.save(true, conn, false);                
                // The batch's remaining is recomputed by PartBatch.refreshRemaining, not set to a
                // value computed here as in allocateBatches.
                PartBatch.refreshRemaining(conn, partia.getId(), request.line.getTowId(), false);
                ilosc = TNumbersFactory.ZERO;
            }
            
            return;
            
        } catch (Throwable e) {
            throw new Exception(e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (closeConnection) conn.close();
        }
    }
	
	/**
	 * Only fuel products are changed; any other product returns at once. The line's Znaczenie 0
	 * rows, the amounts it took, are taken in query order. A row whose absolute amount fits is
	 * deleted whole. The first row that does not fit shrinks toward zero and keeps its sign.
	 * Example: rows -3 and -5 with 4 to release: -3 is deleted, 1 is left, and -5 becomes -4.
	 */
	@SneakyThrows
	static public void releaseQuantity(DbConnection conn, int towId, int pmId, int docId, int lineIdx,
	        INumber quantity, boolean closeConnection) {
	    RecordCursor cursor = null;
	    try {
	        if (!FuelProduct.isFuelProduct(conn, towId, false)) return;
	        // The amount is compared with absolute row values, so it is expected to be
	        // non-negative. With 0, the first Znaczenie 0 row goes to the else branch, is saved
	        // unchanged, and the loop ends.
	        INumber leftToRelease = quantity;
	        cursor = findByDocLine(conn, docId, lineIdx, false);
	        while (cursor.hasNext()) {
	            BatchRelease rozPrtMag = new BatchRelease(cursor.next());
	            // Rows with any other Znaczenie are skipped and do not reduce the amount to
	            // release.
	            if (rozPrtMag.getZnaczenie().intValue() != 0) continue;
	            if (rozPrtMag.getIloscPrt().abs().compareTo(leftToRelease) <= 0) {
	                // The delete matches TowId, PMId, DokId and Kolejnosc but not Znaczenie, so
	                // every row of this line on that batch is removed, whatever its Znaczenie.
	                deleteRelease(conn, rozPrtMag.getTowId(), rozPrtMag.getPMId(), rozPrtMag.getDokId(), rozPrtMag.getKolejnosc(), false);
	                leftToRelease = leftToRelease.subtract(rozPrtMag.getIloscPrt().abs());
	                // The batch's remaining is refreshed after each delete, so it reflects the
	                // rows that are left.
	                PartBatch.refreshRemaining(conn, rozPrtMag.getPMId(), rozPrtMag.getTowId(), false);
	            } else {
	                // Positive rows shrink by plain subtraction. Negative rows are shrunk on their
	                // absolute value and negated back, so they stay negative.
	                if (rozPrtMag.getIloscPrt().isPositive()) {
	                    rozPrtMag.setIloscPrt(rozPrtMag.getIloscPrt().subtract(leftToRelease));
	                } else {
	                    rozPrtMag.setIloscPrt(rozPrtMag.getIloscPrt().abs().subtract(leftToRelease).negate());
	                }
	                rozPrtMag.save(true, conn, false);
	                PartBatch.refreshRemaining(conn, rozPrtMag.getPMId(), rozPrtMag.getTowId(), false);
	                leftToRelease = TNumbersFactory.ZERO;
	            }
	            if (leftToRelease.isZero()) {
	                break;
	            }
	        }
	        cursor.close(); cursor = null;
	    } catch (Throwable e) {
	        throw new Exception(e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (closeConnection) conn.close();
        }
    }
	
	@SneakyThrows
	static public void recalculateRemaining(DbConnection conn, int docId, int lineId, boolean closeConnection) {
	    try {
    	    ArrayList params = DbQuery.newParams();
            params.add(DbQuery.param("dDokId", docId));
            params.add(DbQuery.param("dKolejnosc", lineId));
            ArrayList rozprt = new ArrayList();
            RecordCursor cursor = findByDocLine(conn, docId, lineId, false);
            while (cursor.hasNext()) {
                BatchRelease rozPrtMag = new BatchRelease(cursor.next());
                rozprt.add(rozPrtMag);
            }
            cursor.close();
            String sql = "UPDATE PrtMag set Pozostalo =  :dZmiana where PmId = :dPmId and TowId = :dTowId";            
            // The delete runs before any batch update. Each later update reads the batch's
            // remaining again through PartBatch.getRemaining, so two rows on one batch are applied
            // one after the other.
            DbQuery.execute(conn, "DELETE from RozPrtMag where DokId = :dDokId and Kolejnosc = :dKolejnosc", params, "", false);
            for (int i = 0; i < rozprt.size(); i++) {
            	INumber Ilosc = ((BatchRelease) rozprt.get(i)).getIloscPrt();
            	// Rows with no IloscPrt leave their batch untouched.
            	if (Ilosc!=null){
                    INumber pozostalo = PartBatch.getRemaining(conn, ((BatchRelease) rozprt.get(i)).getPMId(), ((BatchRelease) rozprt.get(i)).getTowId(), false);                    
                    ArrayList p = DbQuery.newParams();
                    p.add(DbQuery.param("dPmId", ((BatchRelease) rozprt.get(i)).getPMId()));
                    p.add(DbQuery.param("dTowId", ((BatchRelease) rozprt.get(i)).getTowId()));
                    p.add(DbQuery.param("dZmiana", pozostalo.add(Ilosc.negate())));
                    DbQuery.execute(conn, sql, p, "", false);
            	}
            }       			
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
	
	@SneakyThrows
	static public void deleteRelease(DbConnection conn, int towId, int pmId, int docId,
			int lineId, boolean closeConnection) {
		try {
			String sql = "delete from RozPrtMag where DokId = :dDokId "
					+ "and Kolejnosc = :dKolejnosc and TowId = :dTowId "
					+ "and PmId = :dPmId";
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.param("dDokId", docId));
			params.add(DbQuery.param("dKolejnosc", lineId));
			params.add(DbQuery.param("dTowId", towId));
			params.add(DbQuery.param("dPmId", pmId));
			DbQuery.execute(conn, sql, params, "", false);
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
	
	/**
	 * Removes every row of the line in one statement. closeConnection is passed straight to
	 * DbQuery.execute, and ImportException is thrown as is, not rewrapped.
	 */
	static public void deleteByDocLine(DbConnection conn, int docId, int lineId, boolean closeConnection) throws ImportException {
	    String sql = "delete from RozPrtMag where DokId = :dDokId "
	            + "and Kolejnosc = :dKolejnosc";
	    ArrayList params = DbQuery.newParams();
	    params.add(DbQuery.param("dDokId", docId));
	    params.add(DbQuery.param("dKolejnosc", lineId));
	    DbQuery.execute(conn, sql, params, "", closeConnection);
	}
	
	@SneakyThrows
	static public void changeMeaning(DbConnection conn, int towId, int pmId, int docId, int lineId,
			int oldMeaning, int newMeaning, boolean closeConnection) {
		try {
			String sql = "update RozPrtMag set Znaczenie=:dZnaczenieNew where DokId = :dDokId "
					+ "and Kolejnosc = :dKolejnosc and TowId = :dTowId "
					+ "and PmId = :dPmId and Znaczenie = :dZnaczenieOld";
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.param("dDokId", docId));
			params.add(DbQuery.param("dKolejnosc", lineId));
			params.add(DbQuery.param("dTowId", towId));
			params.add(DbQuery.param("dPmId", pmId));
			params.add(DbQuery.param("dZnaczenieOld", oldMeaning));
			params.add(DbQuery.param("dZnaczenieNew", newMeaning));
			DbQuery.execute(conn, sql, params, "", false);
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
	
	// zwraca true, gdy liczby pozycji pozwalają na przeniesienie
	@SneakyThrows
	static public boolean moveReleases(DbConnection conn, int fromDocId, int toDocId, boolean closeConnection) {
		try {
			boolean result = false;
			ArrayList docLines1 = DocLine.listByDoc(conn, fromDocId, false);
			ArrayList docLines2 = DocLine.listByDoc(conn, toDocId, false);
			if (docLines1.size() == docLines2.size()) {
				for (int i = 0; i < docLines1.size(); i++) {
					DocLine pozDokSp1 = (DocLine) docLines1.get(i);
					DocLine pozDokSp2 = (DocLine) docLines2.get(i);
					// With equal counts a pair is used only when TowId and Ilosc both match;
					// otherwise that index is skipped.
					if (pozDokSp1.getTowId() == pozDokSp2.getTowId()) {
						if (pozDokSp1.getIlosc().compareTo(pozDokSp2.getIlosc()) == 0) {
							ArrayList rozPrt = listByDocLine(conn, pozDokSp2.getDokId(), pozDokSp2.getKolejnosc(), false);
							for (int j = 0; j < rozPrt.size(); j++) {
								BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(j);
								rozPrtMag.setDokId(pozDokSp1.getDokId());
								rozPrtMag.setKolejnosc(pozDokSp1.getKolejnosc());
								rozPrtMag.setIloscPrt(rozPrtMag.getIloscPrt().abs());
								rozPrtMag.setZnaczenie(6);
								rozPrtMag.save(true, conn, false);
							}
						}
					}
				}
				result = true;
			} else if (docLines1.size() > docLines2.size()) {
				for (int i = 0; i < docLines2.size(); i++) {
					DocLine pozDokSp2 = (DocLine) docLines2.get(i);
					// The scan starts at the same index, so earlier lines of fromDocId are never
					// matched. Example: from [A,B,C] and to [B,C]: B matches index 1, and C is
					// searched from index 1 and matches index 2.
					for (int j = i; j < docLines1.size(); j++) {
						DocLine pozDokSp1 = (DocLine) docLines1.get(j);
						if (pozDokSp1.getTowId() == pozDokSp2.getTowId()) {
							if (pozDokSp1.getIlosc().compareTo(pozDokSp2.getIlosc()) == 0) {
								ArrayList rozPrt = listByDocLine(conn, pozDokSp2
										.getDokId(), pozDokSp2.getKolejnosc(), false);
								for (int p = 0; p < rozPrt.size(); p++) {
									BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(p);
									rozPrtMag.setDokId(pozDokSp1.getDokId());
									rozPrtMag.setKolejnosc(pozDokSp1.getKolejnosc());
									rozPrtMag.setIloscPrt(rozPrtMag.getIloscPrt().abs());
									rozPrtMag.setZnaczenie(6);
									rozPrtMag.save(true, conn, false);
								}
								// Stops at the first line with matching TowId and Ilosc; a TowId
								// match with a different Ilosc keeps the scan going.
								break;
							}
						}
					}
				}
				result = true;
			}
			return result;

		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
		
	@SneakyThrows
	static public boolean copyReleases(DbConnection conn, int fromDocId, int toDocId, boolean closeConnection) {
		try {
			boolean result = false;
			ArrayList docLines1 = DocLine.listByDoc(conn, fromDocId, false);
			ArrayList docLines2 = DocLine.listByDoc(conn, toDocId, false);
			if (docLines1.size() == docLines2.size()) {
				for (int i = 0; i < docLines1.size(); i++) {
					DocLine pozDokSp1 = (DocLine) docLines1.get(i);
					DocLine pozDokSp2 = (DocLine) docLines2.get(i);
					if (pozDokSp1.getTowId() == pozDokSp2.getTowId()) {
						ArrayList rozPrt = listByDocLine(conn, pozDokSp2.getDokId(), pozDokSp2.getKolejnosc(), false);
						for (int j = 0; j < rozPrt.size(); j++) {
							BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(j);
							rozPrtMag.setDokId(pozDokSp1.getDokId());
							rozPrtMag.setKolejnosc(pozDokSp1.getKolejnosc());
							rozPrtMag.setIloscPrt(pozDokSp1.getIlosc().abs());
							rozPrtMag.setZnaczenie(6);
							rozPrtMag.save(true, conn, false);
						}
					}
				}
				result = true;
			} else if (docLines1.size() > docLines2.size()) {
				for (int i = 0; i < docLines2.size(); i++) {
					DocLine pozDokSp2 = (DocLine) docLines2.get(i);
					for (int j = i; j < docLines1.size(); j++) {
						DocLine pozDokSp1 = (DocLine) docLines1.get(j);
						if (pozDokSp1.getTowId() == pozDokSp2.getTowId()) {
							ArrayList rozPrt = listByDocLine(conn, pozDokSp2.getDokId(), pozDokSp2.getKolejnosc(), false);
							for (int p = 0; p < rozPrt.size(); p++) {
								BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(p);
								rozPrtMag.setDokId(pozDokSp1.getDokId());
								rozPrtMag.setKolejnosc(pozDokSp1.getKolejnosc());
								rozPrtMag.setIloscPrt(pozDokSp1.getIlosc().abs());
								rozPrtMag.setZnaczenie(6);
								rozPrtMag.save(true, conn, false);
							}
							// The uneven branch stops at the first line with the same TowId, with
							// no quantity check.
							break;
						}
					}
				}
				result = true;
			}
			return result;
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
	
	@SneakyThrows
	static public boolean linkReleases(DbConnection conn, int docId, int linkedDocId, boolean closeConnection) {		
		try {
			boolean result = false;
			Document2 doc = null;
			Integer pDokId = linkedDocId;
			Integer dokId = linkedDocId;
			Integer tempInt = null;
			// przejście do pierwszego dokumentu w łańcuchu powiązań
			while (true) {
				tempInt = ChainLink.findParent(pDokId, conn, false);
				if (tempInt != null) {
					dokId = tempInt;
					pDokId = tempInt;
				} else {
					break;
				}
			}		
			ArrayList powiazania = ChainLink.findChildren(dokId, conn, false);
			if ((powiazania != null) && (!powiazania.isEmpty())) {
				for (int i = 0; i < powiazania.size(); i++) {
					tempInt = ((ChainLink) powiazania.get(i)).getChildId();
					doc = Document2.findById(tempInt, conn, false);
					// The loop stops at the first child with status 1; otherwise doc ends up as
					// the last child loaded.
					if (doc.getStatus() == 1) {
						break;
					}
				}				
			} 
			if (doc != null) {
				ArrayList docLines = DocLine.listByDoc(conn, docId, false);
				ArrayList rootDocLines = DocLine.listByDoc(conn, doc.getId(), false);
				if (docLines.size() == rootDocLines.size()) {
					for (int i = 0; i < docLines.size(); i++) {
						DocLine docLine = (DocLine) docLines.get(i);
						DocLine rootDocLine = (DocLine) rootDocLines.get(i);
						if (docLine.getTowId() == rootDocLine.getTowId()) {
							ArrayList rozPrt = listByDocLine(conn, rootDocLine.getDokId(), rootDocLine.getKolejnosc(), false);
							INumber iloscZdejmowana = docLine.getIlosc().abs();
							for (int j = 0; j < rozPrt.size(); j++) {
								BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(j);
								rozPrtMag.setDokId(docLine.getDokId());
								rozPrtMag.setKolejnosc(docLine.getKolejnosc());
								// Each row receives the smaller of what is left and its own
								// absolute amount. Example: Ilosc 7 over rows -3 and -5 gives 3,
								// then 4; what is left reaches 0 and the loop stops.
								INumber iloscNaRozprt = TNumbersFactory
										.createNumber(iloscZdejmowana);
								if (iloscNaRozprt.compareTo(((BatchRelease) rozPrt.get(j)).getIloscPrt().abs()) > 0) {
									iloscNaRozprt = ((BatchRelease) rozPrt.get(j)).getIloscPrt().abs();
								}
								iloscZdejmowana = iloscZdejmowana.subtract(iloscNaRozprt);
								rozPrtMag.setIloscPrt(iloscNaRozprt);
								rozPrtMag.setZnaczenie(0);
								rozPrtMag.save(true, conn, false);
								PartBatch partia = PartBatch.loadByKey(conn, rozPrtMag.getTowId(), rozPrtMag.getPMId(), false);
								// In the equal-count branch, each amount written is also added to
								// its batch's remaining.
								partia.setRemaining(partia.getRemaining().add(iloscNaRozprt.abs()));
								partia.save(true, conn, false);
								// What is left counts as done once it rounds to zero at two
								// decimals, so tiny remainders do not push amounts onto further
								// rows.
								if (iloscZdejmowana.round(2).isZero()) {
									break;
								}
							}
						}
					}
					result = true;
				} else if (docLines.size() < rootDocLines.size()) {
					for (int i = 0; i < docLines.size(); i++) {
						DocLine docLine = (DocLine) docLines.get(i);
						for (int j = i; j < rootDocLines.size(); j++) {
							DocLine rootDocLine = (DocLine) rootDocLines.get(j);
							if (docLine.getTowId() == rootDocLine.getTowId()) {
								ArrayList rListByDocLine = listByDocLine(conn, docLine.getDokId(), docLine.getKolejnosc(), false);
								if (rListByDocLine.isEmpty()) {
									ArrayList rozPrt = listByDocLine(conn, rootDocLine.getDokId(), rootDocLine.getKolejnosc(), false);
									INumber iloscZdejmowana = docLine.getIlosc().abs();
									for (int p = 0; p < rozPrt.size(); p++) {
										BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(p);
										rozPrtMag.setDokId(docLine.getDokId());
										rozPrtMag.setKolejnosc(docLine.getKolejnosc());
										INumber iloscNaRozprt = TNumbersFactory.createNumber(iloscZdejmowana);
										if (iloscNaRozprt.compareTo(((BatchRelease) rozPrt.get(p)).getIloscPrt().abs()) > 0) {
											iloscNaRozprt = ((BatchRelease) rozPrt.get(p)).getIloscPrt().abs();
										}
										iloscZdejmowana = iloscZdejmowana.subtract(iloscNaRozprt);
										rozPrtMag.setIloscPrt(iloscNaRozprt);
										rozPrtMag.setZnaczenie(0);
										rozPrtMag.save(true, conn, false);
										if (iloscZdejmowana.round(2).isZero())
											break;
									}
									// Only the first root line with the same TowId is used for a
									// line with no rows yet.
									break;
								}
							}
						}
					}
					result = true;
				}
			}
			return result;
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
	
	@SneakyThrows
	static public boolean syncReleases(DbConnection conn, int fromDocId, int toDocId, boolean closeConnection) {
		try {
			boolean result = false;
			ArrayList docLines_from = DocLine.listByDoc(conn, fromDocId, false);
			ArrayList docLines_to = DocLine.listByDoc(conn, toDocId, false);
			if (docLines_from.size() == docLines_to.size()) {
				for (int i = 0; i < docLines_from.size(); i++) {
					DocLine docLine_from = (DocLine) docLines_from.get(i);
					DocLine docLine_to = (DocLine) docLines_to.get(i);
					if (docLine_from.getTowId() == docLine_to.getTowId()) {
						ArrayList rozPrt = listByDocLine(conn, docLine_to.getDokId(), docLine_to.getKolejnosc(), false);
						INumber iloscZdejmowana = docLine_from.getIlosc().abs();
						for (int j = 0; j < rozPrt.size(); j++) {
							BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(j);
							rozPrtMag.setDokId(docLine_from.getDokId());
							rozPrtMag.setKolejnosc(docLine_from.getKolejnosc());
							INumber iloscZdejmowanaNaRozPrtMag = TNumbersFactory.createNumber(iloscZdejmowana);
							if (iloscZdejmowanaNaRozPrtMag.compareTo(((BatchRelease) rozPrt.get(j)).getIloscPrt().abs()) > 0) {
								iloscZdejmowanaNaRozPrtMag = ((BatchRelease) rozPrt.get(j)).getIloscPrt().abs();
							}
							iloscZdejmowana = iloscZdejmowana.subtract(iloscZdejmowanaNaRozPrtMag);
							rozPrtMag.setIloscPrt(iloscZdejmowanaNaRozPrtMag);
							rozPrtMag.setZnaczenie(0);
							rozPrtMag.save(true, conn, false);
							PartBatch partia = PartBatch.loadByKey(conn, rozPrtMag.getTowId(), rozPrtMag.getPMId(), false);
							partia.setRemaining(partia.getRemaining().add(iloscZdejmowanaNaRozPrtMag.abs()));
							partia.save(true, conn, false);
							if (iloscZdejmowana.round(2).isZero()) {
								break;
							}
						}
					}
				}
				result = true;
			} else if (docLines_from.size() < docLines_to.size()) {
				for (int i = 0; i < docLines_from.size(); i++) {
					DocLine docLine_from = (DocLine) docLines_from.get(i);
					for (int j = i; j < docLines_to.size(); j++) {
						DocLine docLine_to = (DocLine) docLines_to.get(j);
						if (docLine_from.getTowId() == docLine_to.getTowId()) {
							ArrayList r = listByDocLine(conn, docLine_from.getDokId(), docLine_from.getKolejnosc(), false);
							if (r.isEmpty()) {
								ArrayList rozPrt = listByDocLine(conn, docLine_to.getDokId(), docLine_to.getKolejnosc(), false);
								INumber iloscZdejmowana = docLine_from.getIlosc().abs();
								for (int p = 0; p < rozPrt.size(); p++) {
									BatchRelease rozPrtMag = (BatchRelease) rozPrt.get(p);
									rozPrtMag.setDokId(docLine_from.getDokId());
									rozPrtMag.setKolejnosc(docLine_from.getKolejnosc());
									INumber iloscZdejmowanaNaRozPrtMag = TNumbersFactory.createNumber(iloscZdejmowana);
									if (iloscZdejmowanaNaRozPrtMag.compareTo(((BatchRelease) rozPrt.get(p)).getIloscPrt().abs()) > 0) {
										iloscZdejmowanaNaRozPrtMag = ((BatchRelease) rozPrt.get(p)).getIloscPrt().abs();
									}
									iloscZdejmowana = iloscZdejmowana.subtract(iloscZdejmowanaNaRozPrtMag);
									rozPrtMag.setIloscPrt(iloscZdejmowanaNaRozPrtMag);
									rozPrtMag.setZnaczenie(0);
									rozPrtMag.save(true, conn, false);
									PartBatch partia = PartBatch.loadByKey(conn, rozPrtMag.getTowId(), rozPrtMag.getPMId(), false);
									partia.setRemaining(partia.getRemaining().add(iloscZdejmowanaNaRozPrtMag.abs()));
									partia.save(true, conn, false);
									if (iloscZdejmowana.round(2).isZero())
										break;
								}
								break;
							}
						}
					}
				}
				result = true;
			}
			return result;
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			if (closeConnection) conn.close();
		}
	}
    
    /**
     * Returns an open cursor, which the caller must close. Sorting by DokId and Kolejnosc does
     * nothing inside one line, so the row order is whatever the database returns.
     */
    static public RecordCursor findByDocLine(DbConnection conn, Integer docId, Integer lineId, boolean closeConnection) {
        String sql = "select * from RozPrtMag where DokId = :dDokId and Kolejnosc = :dKolejnosc order by DokId, Kolejnosc";
        ArrayList params = DbQuery.newParams();
        params.add(DbQuery.param("dDokId", docId));
        params.add(DbQuery.param("dKolejnosc", lineId));
        return DbQuery.query(conn, sql, params, (RowMapper)null, closeConnection);
    }
    
    /**
     * Same query as findByDocLine, loaded into records and returned with the cursor closed.
     */
    static public ArrayList listByDocLine(DbConnection conn, Integer docId, Integer lineId, boolean closeConnection) {
        ArrayList result = new ArrayList();
        try {            
            String sql = "select * from RozPrtMag where DokId = :dDokId and Kolejnosc = :dKolejnosc order by DokId, Kolejnosc";
            ArrayList params = DbQuery.newParams();
            params.add(DbQuery.param("dDokId", docId));
            params.add(DbQuery.param("dKolejnosc", lineId));
            RecordCursor cursor = DbQuery.query(conn, sql, params, (RowMapper)null, false);
            while (cursor.hasNext()) {
                result.add(new BatchRelease(cursor.next()));
            }
            cursor.close();            
            return result;
        } finally {
            if (closeConnection) conn.close();
        }
    }

    /**
     * All rows of the document, ordered by line; order within a line is left to the database.
     */
    static public ArrayList listByDoc(DbConnection conn, Integer docId, boolean closeConnection) {
        ArrayList result = new ArrayList();
        try {
            String sql = "select * from RozPrtMag where DokId = :dDokId order by DokId, Kolejnosc";
            ArrayList params = DbQuery.newParams();
            params.add(DbQuery.param("dDokId", docId));
            RecordCursor cur = DbQuery.query(conn, sql, params, (RowMapper)null, false);
            while (cur.hasNext()) {
                result.add(new BatchRelease(cur.next()));
            }
            cur.close();
            return result;
        } finally {
            if (closeConnection) conn.close();
        }
    }
    
    /**
     * Returns the PMId of each row of the line and product whose batch has Status 1. Returns null,
     * not an empty list, when there are none, so callers must test for null.
     */
    static public ArrayList findPmIds(DbConnection conn, Integer docId, Integer lineId, Integer towId, boolean closeConnection) {
        ArrayList pmIds = new ArrayList();
        String sql = "select RozprtMag.* from RozPrtMag  join Prtmag ON (RozPrtMag.TowId=prtmag.TowId AND RozPrtMag.PMId=PrtMag.PMId) "
        		+"  where RozprtMag.DokId = :dDokId AND RozprtMag.Kolejnosc = :dKolejnosc AND RozprtMag.TowId=:dTowId "
                +" AND PrtMag.Status=1 order by RozprtMag.DokId, RozprtMag.Kolejnosc ";
        ArrayList params = DbQuery.newParams();
        params.add(DbQuery.param("dDokId", docId));
        params.add(DbQuery.param("dKolejnosc", lineId));
        params.add(DbQuery.param("dTowId", towId));
        RecordCursor cursor = DbQuery.query(conn, sql, params, (RowMapper)null, closeConnection);
        while (cursor.hasNext()) {
            pmIds.add(cursor.next().getInt("PMId"));
        }
        if (cursor != null) cursor.close();
        if (pmIds.size() > 0) return pmIds; else return null;
    }
    
    /**
     * Rows of the line with Znaczenie 0 or 6 on batches in the given warehouse. The select * over
     * the join returns columns of both tables, and the open cursor is left for the caller to
     * close.
     */
    static public RecordCursor findByDocLineAndWarehouse(DbConnection conn, Integer docId, Integer lineId, Integer warehouseId) {
        String sql = "select * from RozPrtMag join   prtmag ON (RozPrtMag.TowId=prtmag.TowId AND RozPrtMag.PMId=PrtMag.PMId) "
        		+ " where RozPrtMag.DokId = :dDokId and RozPrtMag.Kolejnosc = :dKolejnosc and prtmag.MagId=:dMagId "
                + "and RozPrtMag.znaczenie in (0, 6) order by RozPrtMag.DokId, RozPrtMag.Kolejnosc";
        ArrayList params = DbQuery.newParams();
        params.add(DbQuery.param("dDokId", docId));
        params.add(DbQuery.param("dKolejnosc", lineId));
        params.add(DbQuery.param("dMagId", warehouseId));
        return DbQuery.query(conn, sql, params, (RowMapper)null, false);
    }
    
    /**
     * With no matching row, loadFromRow fails on the null row and the catch returns null, so null
     * stands for both "not found" and any query error.
     */
    static public BatchRelease findByKey(DbConnection conn, int towId, int pmId, int znaczenie, int dokId, int kolejnosc, boolean closeConnection) {
        try {
            String sql = "select * from RozPrtMag where PMId = :dPMId and TowId = :dTowId and Znaczenie=:dZnaczenie and DokId=:dDokId and Kolejnosc=:dKolejnosc";
            ArrayList params = DbQuery.newParams();
            params.add(DbQuery.param("dPMId", pmId));
            params.add(DbQuery.param("dTowId", towId));
            params.add(DbQuery.param("dZnaczenie", znaczenie));
            params.add(DbQuery.param("dDokId", dokId));
            params.add(DbQuery.param("dKolejnosc", kolejnosc));
            return new BatchRelease(DbQuery.queryFirst(conn, sql, params, (RowMapper)null, "", false));
        } catch (Throwable e) {
            return null;
        } finally {
            if (closeConnection) conn.close();
        }
    }
    
    /**
     * With updateDb false, always inserts. With true, the row is updated when a row with the same
     * five key values exists, and inserted otherwise. A null PMId skips the lookup and inserts.
     * markSaved and the reset of modified happen only after a successful write.
     */
    public void save(boolean updateDb, DbConnection conn, boolean closeConnection) throws ImportException {
        try {
            String [] xCols = extraColumns;
            if (modified) xCols = new String [] { };
            if (!updateDb) {
                DbQuery.execute(conn, buildInsertSql(tableName, xCols, keyColumns), buildParams(false), "", false);
            } else {
                boolean exists = false;
                String sql = "select PMId from " + tableName + " where PMId = "	+ ":dPMId and TowId = :dTowId and Znaczenie = :dZnaczenie and " +	"DokId = :dDokId and Kolejnosc = :dKolejnosc";
                // These parameters serve both the existence query and the update; the insert
                // builds a fresh set.
                ArrayList params = buildParams(false);
                if (getPMId() != null) {
                    if (DbQuery.queryFirst(conn, sql, params, (RowMapper) null, false) != null) {
                        exists = true;
                    }
                }
                if (exists) {
                    DbQuery.execute(conn, buildUpdateSql(true, tableName, keyColumns, xCols), params, "", false);
                } else {
                    DbQuery.execute(conn, buildInsertSql(tableName, xCols, keyColumns), buildParams(false), "", false);
                }
            }
            markSaved();
            modified = false;
        } finally {
            if (closeConnection) conn.close();
        }
    }
    
    /**
     * True when the document has at least one row; the connection is left open.
     */
    static public boolean hasReleases(int dokId, DbConnection conn) throws ImportException {
        String sql = "select top 1 PMId from RozPrtMag where DokId = :dDokId";
        
        if (conn.getDatabaseType() == DatabaseType.POSTGRESQL || conn.getDatabaseType() == DatabaseType.MYSQL) {
            // PostgreSQL i MySQL nie znają "top", używają "limit"
            sql = "select PMId from RozPrtMag where DokId = :dDokId limit 1";
        }
        
        ArrayList params = DbQuery.newParams();
        params.add(DbQuery.param("dDokId", dokId));
        if (DbQuery.queryFirst(conn, sql, params, (RowMapper)null, false) != null) return true; else return false;
    }
    
    @Override
    public Object clone() {
        BatchRelease obj = new BatchRelease();
        super.copyValuesTo(obj.values);
        return obj;
    }
}
