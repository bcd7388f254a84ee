/*
 * Turns receipt query rows into a fifty-slot array whose indices match the fifty columns
 * buildColumns declares. The constructor first loads two lookup maps, receipt descriptions and
 * payment forms, for the same filter as the main query, and mapRow then reads them by string key
 * instead of querying per row. mapRow combines row values, those maps and per-row searches for
 * related documents, chosen by the document type and by the mode given at construction. Any slot
 * no branch fills keeps a default such as empty text, zero or null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.Pos72ReceiptDescription;
import pl.com.galnolix.pos72db.ReceiptRecord;
import pl.com.galnolix.pos72db.ReceiptRelation;
import pl.com.galnolix.pos72db.RelatedDocuments;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ReceiptRowMapper implements RowMapper {
    // keyed by "posId:receiptId:descriptionType"
    HashMap descriptions;
    // keyed by "posId:receiptId"
    HashMap paymentForms;
    DocumentIndex documentIndex;
    DbConnection session = null;
    /**
     * Compared with 33 and 10 in mapRow to choose how the connected document and the extra texts
     * are found; any other value skips both.
     */
    int mode = -1;

    /**
     * Stores the index, session and mode before calling load, because load queries through
     * session. The where text and values should select the same receipts as the rows later passed
     * to mapRow, since map lookups for rows outside that filter find nothing.
     */
    ReceiptRowMapper(DocumentIndex documentIndex,DbConnection session,int mode,String whereQueryText,boolean substitute,ArrayList whereQueryValues)
    {
        this.documentIndex = documentIndex;
        this.session= session;
        this.mode=mode;
        load(whereQueryText,substitute,whereQueryValues);
    }

    @Override
    public ColumnSet buildColumns(ColumnSet columns)
    {
        // Index i here is the position in the array mapRow returns, so adding or moving a column
        // means changing both methods; slot 0 carries a DocumentHeader and slot 18 a list of
        // payment forms.
        ColumnSet ert = AppContext2.newColumnSet();

        ert.add("DocId",new ColumnDef(0,ColumnType.IDENTIFIER));
        ert.add("ReceiptDate", new ColumnDef(1, ColumnType.DATE));
        ert.add("SystemNumber", new ColumnDef(2, ColumnType.INTEGER));
        ert.add("DocNumber", new ColumnDef(3, ColumnType.STRING));
        ert.add("OperatorName", new ColumnDef(4, ColumnType.STRING));
        ert.add("CustomerName", new ColumnDef(5, ColumnType.STRING));
        ert.add("Status", new ColumnDef(6, ColumnType.INTEGER));
        ert.add("UpdatedByPcm", new ColumnDef(7, ColumnType.INTEGER));
        ert.add("LastUpdate", new ColumnDef(8, ColumnType.DATE));
        ert.add("PosId",new ColumnDef(9,ColumnType.INTEGER));
        ert.add("TotalBrutto",new ColumnDef(10, ColumnType.BIGDECIMAL));
        ert.add("Comment", new ColumnDef(11, ColumnType.STRING));
        ert.add("ShopNumber", new ColumnDef(12, ColumnType.INTEGER));
        ert.add("ExternalDocNumber", new ColumnDef(13, ColumnType.STRING));
        ert.add("IssueDateTime", new ColumnDef(14, ColumnType.DATE));
        ert.add("DeliveryDateTime", new ColumnDef(15, ColumnType.DATE));
        ert.add("Type", new ColumnDef(16, ColumnType.INTEGER));
        ert.add("TotalNetto",new ColumnDef(17, ColumnType.BIGDECIMAL));
        ert.add("PaymentForm",new ColumnDef(18,ColumnType.TABLE));
        ert.add("SystemNumberConnected",ColumnDefs.create(19,ColumnType.INTEGER));
        ert.add("TaxPayerName",ColumnDefs.create(20,ColumnType.STRING));

        ert.add("DocumentConnected",ColumnDefs.create(21,ColumnType.STRING));
        ert.add("Text1",ColumnDefs.create(22,ColumnType.STRING));
        ert.add("Text2",ColumnDefs.create(23,ColumnType.STRING));
        ert.add("Text3",ColumnDefs.create(24,ColumnType.STRING));
        ert.add("Text4",ColumnDefs.create(25,ColumnType.STRING));

        ert.add("TotalVat",ColumnDefs.create(26,ColumnType.BIGDECIMAL));
        ert.add("RoomReservationId",ColumnDefs.create(27,ColumnType.STRING));
        ert.add("CustomerNip",ColumnDefs.create(28,ColumnType.STRING));
        ert.add("RoomReservationSymbol",ColumnDefs.create(29,ColumnType.STRING));
        ert.add("RoomReservationName",ColumnDefs.create(30, ColumnType.STRING));
        ert.add("RoomReservationDate",ColumnDefs.create(31,ColumnType.STRING));

        ert.add("GroupsGTU", ColumnDefs.create(32, ColumnType.STRING));
        ert.add("PrinterStatus", ColumnDefs.create(33, ColumnType.INTEGER));
        ert.add("GlobBoxPackageNr",  ColumnDefs.create(34, ColumnType.STRING));
        ert.add("GlobBoxPackageHash",  ColumnDefs.create(35, ColumnType.STRING));
        ert.add("GlobBoxPackageMPK",  ColumnDefs.create(36, ColumnType.STRING));
        ert.add("GlobBoxExtType",  ColumnDefs.create(37, ColumnType.INTEGER));
        ert.add("GlobBoxDocConnectedNr",  ColumnDefs.create(38, ColumnType.STRING));
        ert.add("GlobBoxNrFromLabel",  ColumnDefs.create(39, ColumnType.STRING));
        ert.add("PosNumber", ColumnDefs.create(40, ColumnType.INTEGER));
        ert.add("GlobBoxDeliverer",  ColumnDefs.create(41, ColumnType.STRING));
        ert.add("PaybackSendingStatus",  ColumnDefs.create(42, ColumnType.STRING));
        ert.add("DocumentToAcceptBeforeThisDocument",  ColumnDefs.create(43, ColumnType.STRING));
        ert.add("InvoiceToReceiptSaleType",  ColumnDefs.create(44, ColumnType.STRING));
        ert.add("OrgReceiptNumber",  ColumnDefs.create(45, ColumnType.STRING));
        ert.add("ReceiptRefundNumber",  ColumnDefs.create(46, ColumnType.STRING));
        ert.add("InvoiceForReceiptNumber",  ColumnDefs.create(47, ColumnType.STRING));
        ert.add("OryginalInvoiceNumber",  ColumnDefs.create(48, ColumnType.STRING));
        ert.add("SourceDocumentForCorrection",  ColumnDefs.create(49, ColumnType.STRING));

        return ert;
    }

    @Override
    public Object[] mapRow(ColumnSet columns,Object[] row)
    {
        // Sized to the fifty columns of buildColumns; slots no branch writes, such as 14, 15 or
        // 43, stay null.
        Object[] temp = new Object[50];

        // The row's PosId and ReceiptId form the key for every map lookup below, e.g. PosId 3 and
        // ReceiptId 120 give the prefix "3:120:".
        Integer id = TNumbersFactory.createNumber(row[columns.get("ReceiptId").getIndex()].toString()).asInteger();
        Integer posid = TNumbersFactory.createNumber(row[columns.get("PosId").getIndex()].toString()).asInteger();
        DocumentHeader dh = documentIndex.getHeader(posid, id);
        // The type steers most branches below, so a null Type value stops mapping here.
        int type = TNumbersFactory.createNumber(row[columns.get("Type").getIndex()].toString()).asInt();

        temp[0] = dh;
        temp[1] = row[columns.get("OperationDate").getIndex()];
        temp[2]= (row[columns.get("ReceiptId").getIndex()]!=null ? TNumbersFactory.createNumber(row[columns.get("ReceiptId").getIndex()].toString()).asInteger() : new Integer(0));
        temp[3] = "";
        if(row[columns.get("DocNr").getIndex()]!=null) temp[3] = row[columns.get("DocNr").getIndex()];
        temp[4]= "";
        if(row[columns.get("FamilyName").getIndex()]!=null) temp[4] = row[columns.get("FamilyName").getIndex()];
        temp[5]= "";
        if(row[columns.get("CustomerName").getIndex()]!=null) temp[5] = row[columns.get("CustomerName").getIndex()];
        // Status defaults to 0 when the value is null and, through the catch, when anything on the
        // path is null.
        try {
            if( row[columns.get("Status").getIndex()]!=null) {
                temp[6] = TNumbersFactory.createNumber(row[columns.get("Status").getIndex()].toString()).asInt();
            } else {
                temp[6] = 0 ;
            }
        } catch(NullPointerException npe) {
            temp[6]=0;
        }

        // Description type 25 yields slot 7: the exact texts "0", "1" and "2" become those
        // integers, and any other text or a missing entry becomes 0, so "7" gives 0.
        String key = "";
        key = posid+":"+id+":25";
        String s = (String)descriptions.get(key);
        if(s==null) s = "";
        if( s.equals("0") ) {
            temp[7]=0;
        } else {
            if( s.equals("1") ) {
                temp[7]=1;
            } else {
                if(s.equals("2")) {
                    temp[7]=2;
                }    else {
                    temp[7]=0;
                }
            }
        }
        temp[8] = row[columns.get("LastUpdate").getIndex()];
        temp[9]= posid;
        // Brutto defaults to zero when the column or value is absent; the INumber is kept for the
        // VAT difference in slot 26.
        INumber in = TNumbersFactory.ZERO;
        if(columns.get("TotalBrutto")!=null &&  row[columns.get("TotalBrutto").getIndex()]!=null) in = TNumbersFactory.createNumber(row[columns.get("TotalBrutto").getIndex()].toString());
        temp[10]= in.asBigDecimal();
        String prefix ="";
        // Comments are stored under description type 1 for types 8, 9 and 12 and type 0 otherwise;
        // e.g. type 9 with prefix "3:120:" reads "3:120:1".
        int descriptionType = 0;
        if(type==9 || type == 12 || type==8 ) descriptionType=1;
        key = posid+":"+id+":"+descriptionType;
        String comment = (String)descriptions.get(key);
        if(comment==null) comment = "";
        temp[11]=comment;
        int snc = 0;
        // The presence of a CustomerId value decides whether the shop number is read from the
        // CustomerShopNumber column; otherwise slot 12 is 0.
        if(columns.get("CustomerId")!=null && row[columns.get("CustomerId").getIndex()]!=null) snc = AppContext2.toInt(row[columns.get("CustomerShopNumber").getIndex()]);
        temp[12] = snc;
        if(columns.get("ExternalDocNumber")!=null &&  row[columns.get("ExternalDocNumber").getIndex()]!=null) {
            temp[13] = row[columns.get("ExternalDocNumber").getIndex()];
        } else {
            temp[13]="";
        }
        if(columns.get("IssueDateTime")!=null &&  row[columns.get("IssueDateTime").getIndex()]!=null) temp[14] = row[columns.get("IssueDateTime").getIndex()];
        if(columns.get("DeliveryDateTime")!=null && row[columns.get("DeliveryDateTime").getIndex()]!=null) temp[15] = row[columns.get("DeliveryDateTime").getIndex()];
        temp[16]=type;
        INumber inNetto = TNumbersFactory.ZERO;
        if(columns.get("TotalNetto")!=null && row[columns.get("TotalNetto").getIndex()]!=null) inNetto = TNumbersFactory.createNumber(row[columns.get("TotalNetto").getIndex()].toString());
        temp[17]= inNetto.asBigDecimal();
        // Only types 1, 8, 13, 14, 31 and 40 take their payment forms from the preloaded map,
        // which gives null when the receipt has no entry; every other type, and any exception,
        // gives an empty STRUCT list.
        if(type==1 || type==13 || type ==14 || type==8 || type==31 || type==40) {
            try {
                temp[18] = paymentForms.get(posid+":"+id);
            } catch (Exception exe) {
                exe.printStackTrace();
                temp[18] = new DataList(ColumnType.STRUCT);
            }
        } else {
            temp[18] = new DataList(ColumnType.STRUCT);
        }
        Integer connect = 0;
        // contains is checked first because this column may be absent from the query.
        if(columns.contains("ReceiptIdConnected") &&  row[columns.get("ReceiptIdConnected").getIndex()]!=null) connect = TNumbersFactory.createNumber(row[columns.get("ReceiptIdConnected").getIndex()].toString()).asInteger();
        temp[19] = connect;
        temp[20] = "";
        if(columns.get("TaxPayerName")!=null && row[columns.get("TaxPayerName").getIndex()]!=null ) temp[20] = row[columns.get("TaxPayerName").getIndex()];

        // For types 9, 12, 13, 31 and 40, non-empty descriptions 59 and 75 replace the customer
        // name in slot 5 and the taxpayer name in slot 20; this must stay after both defaults are
        // set above, or they would overwrite it.
        if(type==31 || type==13 || type==9 || type == 12 || type == 40) {
            String key1 = posid+":"+id+":59";
                String s1 = (String)descriptions.get(key1);
                if(s1!=null && s1.length()>0) {
                    temp[5] = s1;
                }
            key1 = posid+":"+id+":75";
            s1 = (String)descriptions.get(key1);
                if(s1!=null && s1.length()>0) {
                    temp[20] = s1;
                }
        }
        temp[21] = "";

        // Slot 21 takes the number of the first related document; the search arguments differ by
        // mode, and failures are only printed, so the slot stays empty.
        try {
            if (mode== 33) {
                DataList tdl = RelatedDocuments.find(dh, session, documentIndex, 22, true,false);
                if (tdl.size() > 0) {
                    temp[21] =  ((DataRow) tdl.get(0)).getString("DocNr");
                }
            } else if (mode== 10) {
                DataList tdl = RelatedDocuments.find(dh, session, documentIndex, -1, false,false);
                if (tdl.size() > 0) {
                    temp[21] =  ((DataRow) tdl.get(0)).getString("DocNr");
                }
            }
        } catch(Exception exe) {
            exe.printStackTrace();
        }

        // Defaults for the text slots; slot 45 keeps its fixed text unless a related-document
        // search below finds a number.
        temp[22] = "";
        temp[23] = "";
        temp[24] = "";
        temp[25] = "";
        temp[44] = "";
        temp[45] = "Brak danych";
        temp[46] = "";
        temp[47] = "";

        // In mode 33, descriptions 101 to 104 fill slots 22 to 25, and the type-based reason text
        // in the else branch is never set, so slot 44 stays empty.
        if(mode== 33) {
            String s1 = null;
            s1 = (String) descriptions.get(posid+":"+id+":101");
            if (s1 != null)
            {
                // Keeps the part before the due-date label, drops the payment-form label and then
                // the last character; e.g. "Forma płatności: gotówka, Termin płatności: 7 dni"
                // becomes "Forma płatności: gotówka,", then "gotówka,", then "gotówka".
                if (s1.indexOf("Termin płatności") >= 0) {
                    int idx = s1.indexOf("Termin płatności");
                    String s11 = s1.substring(0, idx).trim();
                    s11 = s11.replaceFirst("Forma płatności:", "").trim();
                    // The isEmpty check avoids substring with an end of -1 when nothing remains.
                    String s12 = s11.isEmpty() ? s11 : s11.substring(0, s11.length() - 1);
                    s1 = s12;
                }
                temp[22] = s1;
            }
            s1 = (String) descriptions.get(posid+":"+id+":102");
            if (s1 != null)
            {
                temp[23] = s1.replaceFirst("Dokument realizujący:", "").trim();
            }
            s1 = (String) descriptions.get(posid+":"+id+":103");
            if (s1 != null)
            {
                temp[24] = s1;
            }
            s1 = (String) descriptions.get(posid+":"+id+":104");
            if (s1 != null)
            {
                temp[25] = s1.replaceFirst("Data wystawienia zamówienia:", "").trim();
            }
        } else if(type==9 || type==-1 || type==12 || type == -3) {
            // For types 9, -1, 12 and -3, slot 44 shows " - " unless description 150 holds an
            // integer reason code; a non-numeric value throws, is logged, and leaves " - ".
            temp[44] = " - ";
            try {
                String s1 = null;
                s1 = (String) descriptions.get(posid + ":" + id + ":150");
                if (s1 != null)
                {
                    int reasoncode = Integer.valueOf(s1).intValue();
                    temp[44] = ReasonTexts.getText(reasoncode);
                }
            } catch(Exception exe) {
                exe.printStackTrace();
                AppLauncher.getLogger().log(Level.WARNING,exe.getMessage());
            }
        }
        // Each type enters at most one of the four branches below; an exception anywhere is logged
        // and leaves the slots not yet written at their defaults.
        try {
            if(type==9 || type==-1) {
                DataList tdl = RelatedDocuments.find(dh, session, documentIndex, 1, false,false);
                if(tdl.size()>0) {
                    temp[45] = "";
                    // Joins every related number with "; " and no trailing separator, e.g. A and B
                    // give "A; B".
                    for(int i=0;i<tdl.size();i++) {
                        temp[45] = temp[45] +  ((DataRow) tdl.get(i)).getString("DocNr");
                        if(i<tdl.size()-1) {
                            temp[45] = temp[45] +  "; ";
                        }
                    }
                }
            }
            // Types 8 and 38 follow two hops: the first document found with search argument 2
            // fills slot 45, and the first document found from that one with 1 and true fills slot
            // 47.
            if(type==8 || type==38) {
                DataList tdl = RelatedDocuments.find(dh,session,documentIndex, 2,false,false);
                if(tdl.size()>0) {
                    temp[45] = ((DataRow) tdl.get(0)).getString("DocNr");
                }
                DocumentHeader orgdh = tdl.size()>0 ? ((DataRow) tdl.get(0)).getDocumentHeader("DocId") : null;
                if(orgdh!=null) {
                    DataList orgtdl = RelatedDocuments.find(orgdh,session,documentIndex, 1,true,false);
                    if(orgtdl!=null && orgtdl.size()>0) {
                        temp[47] = ((DataRow) orgtdl.get(0)).getString("DocNr");
                    }
                }
            }

            // Types 12 and -3 go one hop further: the first related document fills slot 46, the
            // document found from it with argument 2 fills slot 45, and the document found from
            // that one with 1 and true fills slot 47.
            if(type==12 || type==-3) {
                DataList tdl = RelatedDocuments.find(dh,session,documentIndex, 1,false,false);
                if(tdl.size()>0) {
                    temp[46] = ((DataRow) tdl.get(0)).getString("DocNr");
                    DocumentHeader orgdh = ((DataRow) tdl.get(0)).getDocumentHeader("DocId");
                    if(orgdh!=null) {
                        DataList orgtdl = RelatedDocuments.find(orgdh,session,documentIndex, 2,false,false);
                        if(orgtdl.size()>0) temp[45] = ((DataRow) orgtdl.get(0)).getString("DocNr");
                        DocumentHeader orgdh2 = orgtdl.size()>0 ? ((DataRow) orgtdl.get(0)).getDocumentHeader("DocId") : null;
                        if(orgdh2!=null) {
                            DataList orgtdl2 = RelatedDocuments.find(orgdh2, session, documentIndex, 1, true,false);
                            if(orgtdl2!=null && orgtdl2.size()>0) {
                                temp[47] = ((DataRow) orgtdl2.get(0)).getString("DocNr");
                            }
                        }
                    }
                }
            }

            if(type==1) {
                DataList tdl = RelatedDocuments.find(dh,session,documentIndex, 1,true,false);
                if(tdl.size()>0) {
                    temp[47] = ((DataRow) tdl.get(0)).getString("DocNr");
                }
            }
        } catch(Exception exe) {
            exe.printStackTrace();
            AppLauncher.getLogger().log(Level.WARNING,exe.getMessage());
        }

        // VAT is brutto minus netto, e.g. 123.00 and 100.00 give 23.00; both default to zero, so a
        // missing netto makes slot 26 equal the brutto.
        temp[26] = in.subtract(inNetto).asBigDecimal();
        if(columns.get("RoomReservationId")!=null &&  row[columns.get("RoomReservationId").getIndex()]!=null) {
            temp[27]=row[columns.get("RoomReservationId").getIndex()];
        } else {
            temp[27]="";
        }
        // The tax number comes from description 34 for types 1, 8, 13 and 14 and from description
        // 60 for types 9 and -1; other types get empty text.
        String customerNip = "";
        if(type==1 || type==13 || type==14 || type==8 ) {
            customerNip = (String)descriptions.get(posid+":"+id+":34");
            if(customerNip==null) customerNip = "";
        } else if (type==9 || type==-1) {
            String s2 = (String)descriptions.get(posid+":"+id+":60");
            if(s2==null) s2 = "";
            customerNip = s2;
        }
        temp[28] = customerNip;
        if(columns.get("RoomReservationSymbol")!=null &&  row[columns.get("RoomReservationSymbol").getIndex()]!=null) {
            temp[29]=row[columns.get("RoomReservationSymbol").getIndex()];
        } else {
            temp[29]="";
        }
        if(columns.get("RoomReservationName")!=null && row[columns.get("RoomReservationName").getIndex()]!=null) {
            temp[30]=row[columns.get("RoomReservationName").getIndex()];
        } else {
            temp[30]="";
        }
        if(columns.get("RoomReservationDate")!=null && row[columns.get("RoomReservationDate").getIndex()]!=null) {
            temp[31]=row[columns.get("RoomReservationDate").getIndex()];
        } else {
            temp[31]="";
        }
        String groupsForDoc = "";
        groupsForDoc = (String)descriptions.get(posid+":"+id+":125");
        if(groupsForDoc==null) groupsForDoc = "";
        temp[32]=groupsForDoc;
        // Unlike the neighbouring optional columns, PrinterStatus is read without a presence
        // check.
        temp[33] = row[columns.get("PrinterStatus").getIndex()];

        int extType = -1;
        // Type 39 reads descriptions 142 to 146 into slots 34, 35, 36, 39 and 41, and ExtType into
        // slot 37, where a negative value is stored as null.
        if (type == 39) {
            try {
                String box_package_nr = null;
                String box_package_hash = null;
                String box_package_MPK = null;
                String box_package_delivery = null;
                String box_doc_nr = null;
                box_package_nr = (String) descriptions.get(posid+":"+id+":142");
                box_package_hash = (String) descriptions.get(posid+":"+id+":143");
                box_package_MPK = (String) descriptions.get(posid+":"+id+":144");
                box_package_delivery = (String)descriptions.get(posid+":"+id+":145");
                box_doc_nr = (String) descriptions.get(posid+":"+id+":146");

                temp[35]=box_package_hash;//hash
                temp[36]=box_package_MPK;//mpk
                temp[41]=box_package_delivery;
                // Slots 35, 36 and 41 are set before this parse and slots 34 and 39 after it, so a
                // failing ExtType leaves only the latter two null.
                extType = TNumbersFactory.createNumber(row[columns.get("ExtType").getIndex()].toString()).asInteger();
                if(extType>-1) {
                    temp[37]=extType;//exttype
                } else {
                    temp[37]=null;
                }
                temp[34]=box_package_nr;
                temp[39]=box_doc_nr;

                // For ExtType 1, relation type 26 of this receipt is loaded and, when both related
                // ids are positive, the related receipt's document number fills slot 38; errors in
                // that step are ignored.
                if (extType == 1) {
                    ReceiptRelation rtr = new ReceiptRelation();
                    rtr.setPosId(posid);
                    rtr.setReceiptId(id);
                    rtr.setRelationType(26);
                    rtr.load(session, false);
                    try {
                        if (rtr.getRelatedReceiptId() > 0 && rtr.getRelatedPosId() > 0) {
                            ReceiptRecord roo = ReceiptRecord.load(session, rtr.getRelatedPosId(), rtr.getRelatedReceiptId(), false);
                            if (roo != null) {
                                String docnr = roo.getDocNumber();
                                temp[38] = docnr;
                            }
                        }
                    } catch (Exception exe) {
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }

        String paysendstatus = "";
        paysendstatus  = (String) descriptions.get(posid + ":" + id + ":156");
        temp[42] = "";
        if(paysendstatus!=null) temp[42] = paysendstatus;

        // Slot 40 stays null when the PosNumber column or value is missing.
        temp[40] = null;
        if(columns.get("PosNumber")!=null &&  row[columns.get("PosNumber").getIndex()]!=null) {
            temp[40] = AppContext2.toInteger(row[columns.get("PosNumber").getIndex()]);
        }

        try {
            // For types 1001 and 1002 with IsPending equal to 1, slot 43 takes the reference from
            // findDocumentToAccept; otherwise it stays null rather than empty text.
            if (type== 1002 || type == 1001) {
                Object o = row[columns.get("IsPending").getIndex()];
                if (o!=null && TNumbersFactory.createNumber(row[columns.get("IsPending").getIndex()].toString()).asInteger().intValue() == 1) {
                    String ref = RelatedDocuments.findDocumentToAccept(dh, session, documentIndex, false);
                    if (ref!=null) {
                        temp[43] = ref;
                    }
                }
            }
        } catch(Exception exe) {
            exe.printStackTrace();
            if(AppLauncher.getLogger()!=null) AppLauncher.getLogger().log(Level.WARNING,exe.getMessage());
        }

        temp[48] = "";
        try {
            // For type 40, the original invoice header is turned back into its two ids through the
            // shared index, used as pos id and receipt id to load the record whose document number
            // fills slot 48.
            if (type == 40) {
                DocumentIndex di = ContextHolder.getInstance();
                DocumentHeader dhorg = DocumentQueries.findOriginalInvoice(dh, di, session);
                if(dhorg!=null && dhorg.isEmpty()==false) {
                    int[] dhpi = di.getIds(dhorg);
                    ReceiptRecord raw = ReceiptRecord.load(session, dhpi[0], dhpi[1], false);
                    String doc = raw.getDocNumber();
                    temp[48] = doc;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppLauncher.getLogger() != null) AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
        }

        temp[49] = "";
        try {
            if (type == 40) {
                // Also for type 40, slot 49 takes the NrDok field of the correction source row
                // when that field exists.
                DataRow dr = DocumentQueries.findCorrectionSource(dh, session);
                if (dr!=null && dr.has("NrDok")) {
                    temp[49] = dr.getString("NrDok");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppLauncher.getLogger() != null) AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
        }

        return temp;
    }

    /**
     * Loads both maps with one where text and value list; only the payment-form query receives
     * substitute. An exception is printed and not rethrown, so a map whose query failed keeps its
     * previous value.
     */
    private void load(String whereQueryText,boolean substitute,ArrayList whereQueryValues)
    {
        try {
            descriptions = Pos72ReceiptDescription.loadDescriptions(session,whereQueryText,whereQueryValues,false);
            paymentForms = DocumentQueries.loadPaymentForms(session,whereQueryText,whereQueryValues,substitute,false);
        } catch(Exception exe) {
            exe.printStackTrace();
        }
    }

}
