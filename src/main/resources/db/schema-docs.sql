-- Sale documents and invoices (area docs): the back-office documents that the station's order
-- and invoice pickers import (Dok: customer orders of type 33, VAT invoices of type 31).
create table if not exists Dok (DokId integer primary key);
alter table Dok add column if not exists NrDok varchar(60) not null default '';
alter table Dok add column if not exists TypDok integer not null default 0;
alter table Dok add column if not exists Aktywny integer not null default 1;
alter table Dok add column if not exists Data timestamp;
alter table Dok add column if not exists Razem numeric(18, 4) not null default 0;

-- Sample back-office documents for the pickers.
insert into Dok (DokId, NrDok, TypDok, Data, Razem) values
	(93301, 'ZO/1/2026', 33, timestamp '2026-12-01 10:00', 123.00),
	(93302, 'ZO/2/2026', 33, timestamp '2026-12-02 11:30', 45.50),
	(93101, 'FV/1/2026', 31, timestamp '2026-12-03 09:15', 246.00),
	(93102, 'FV/2/2026', 31, timestamp '2026-12-04 14:45', 61.50)
on conflict (DokId) do nothing;

-- Sample customer orders of till 900 (Receipt type 33, lines in ReceiptItem) that the order list
-- puts on a receipt: ZO/900/1 sells water and juice, ZO/900/2 names a product the till does not hold.
insert into Receipt (PosId, ReceiptId, Type, DocNr, CustomerName, Status) values
	(900, 1, 33, 'ZO/900/1', 'Jan Kowalski', 1),
	(900, 2, 33, 'ZO/900/2', 'Jan Kowalski', 1)
on conflict (PosId, ReceiptId) do nothing;
alter table ReceiptItem add column if not exists TowId integer;
insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, TowId, Name, Quantity, Price, Value) values
	(900, 1, 1, 9001, 'Woda mineralna 1,5 l', 2, 2.50, 5.00),
	(900, 1, 2, 9002, 'Sok jabłkowy 1 l', 1, 4.99, 4.99),
	(900, 2, 1, 999999, 'Towar spoza kasy', 1, 1.00, 1.00)
on conflict (PosId, ReceiptId, ReceiptItemId) do nothing;

-- VAT invoices issued to saved receipts (ReceiptInvoice): a Receipt row of type 9 with its payment
-- term and kind (InvoiceDocumentType), linked to its receipt in ReceiptRelation (relation 1), its
-- payments in ReceiptPayment with the change.
alter table Receipt add column if not exists CustomerId integer;
alter table Receipt add column if not exists PaymentDays integer not null default 0;
alter table Receipt add column if not exists InvoiceKind integer not null default 0;
alter table ReceiptPayment add column if not exists Change numeric(18, 4) not null default 0;
alter table ReceiptItem add column if not exists Name varchar(100);
alter table ReceiptItem add column if not exists Price numeric(18, 4);
alter table ReceiptItem add column if not exists Quantity numeric(18, 4);

-- The transfer forms an invoice may be paid in, and a customer with a valid NIP to issue it for.
insert into PaymentForm (Code, Name, Type) values ('PRZELEW', 'Przelew', 5), ('PRZELEW14', 'Przelew 14 dni', 5)
	on conflict (Code) do nothing;

-- Products and customers that a JSON sales document creates when the till lacks them: the
-- product's group, unit, kind, status, CN and SKU codes; units of kind -3 are those a new product
-- may be sold in.
create table if not exists Towar (TowId integer primary key);
alter table Towar add column if not exists Nazwa varchar(100);
alter table Towar add column if not exists Kod varchar(40);
alter table Towar add column if not exists Stawka numeric(18, 4);
alter table Towar add column if not exists CenaDet numeric(18, 4);
alter table Towar add column if not exists TypTowaru integer not null default 0;
alter table Towar add column if not exists Paliwo integer not null default 0;
alter table Towar add column if not exists ProductGroupId integer;
alter table Towar add column if not exists Jm varchar(20);
alter table Towar add column if not exists IsActive integer not null default 1;
alter table Towar add column if not exists Cn varchar(20);
alter table Towar add column if not exists Sku varchar(40);
insert into Unit (Name, Kind) values ('l', -3), ('szt', -3) on conflict (Name) do nothing;
-- The shop (SKLEP1, [Application] ShopCustomer) and a sample VAT invoice to correct: FV/3/2026 of
-- 100.00, paid, to customer K2001, two lines (TowId 9001 and 9002), already a correction of A and
-- B (text 177). Corrections are numbered as type 40.
create table if not exists Customer (CustomerId serial primary key);
alter table Customer add column if not exists Code varchar(40);
alter table Customer add column if not exists Name varchar(200) not null default '';
alter table Customer add column if not exists Nip varchar(20);
alter table Customer add column if not exists Street varchar(100);
alter table Customer add column if not exists BuildingNumber varchar(20);
alter table Customer add column if not exists ApartmentNumber varchar(20);
alter table Customer add column if not exists PostalCode varchar(10);
alter table Customer add column if not exists City varchar(100);
alter table Customer add column if not exists Email varchar(100);
alter table Customer add column if not exists Phone varchar(30);
alter table Customer add column if not exists IsActive integer not null default 1;
insert into Customer (Code, Name, Nip) select 'K2001', 'Anna Nowak', '7010002137' where not exists (select 1 from Customer where Code = 'K2001');
insert into Customer (Code, Name, Nip) select 'SKLEP1', 'Sklep Przykładowy', '5250001009' where not exists (select 1 from Customer where Code = 'SKLEP1');
alter table Dok add column if not exists KontrId integer not null default 0;
alter table Dok add column if not exists Zaplacono numeric(18, 4) not null default 0;
insert into Dok (DokId, NrDok, TypDok, Data, Razem, Zaplacono, KontrId)
	select 93103, 'FV/3/2026', 31, timestamp '2026-12-05 12:00', 100.00, 100.00, CustomerId from Customer where Code = 'K2001'
on conflict (DokId) do nothing;
create table if not exists PozDok (DokId integer not null, Kolejnosc integer not null, primary key (DokId, Kolejnosc));
alter table PozDok add column if not exists TowId integer not null default 0;
alter table PozDok add column if not exists Ilosc numeric(18, 4) not null default 0;
alter table PozDok add column if not exists CenaDet numeric(18, 4) not null default 0;
insert into PozDok (DokId, Kolejnosc, TowId, Ilosc, CenaDet) values (93103, 1, 9001, 20, 2.50), (93103, 2, 9002, 10, 5.00)
on conflict (DokId, Kolejnosc) do nothing;
create table if not exists TekstDok (DokId integer not null, Znaczenie integer not null, primary key (DokId, Znaczenie));
alter table TekstDok add column if not exists Tekst varchar(2000);
insert into TekstDok (DokId, Znaczenie, Tekst) values (93103, 177, 'A;B') on conflict (DokId, Znaczenie) do nothing;
create table if not exists NumeracjaDok (TypDok integer not null, MagId integer not null, primary key (TypDok, MagId));
alter table NumeracjaDok add column if not exists Format varchar(100) not null default '{prefix}{nr}/{yyyy}';
insert into NumeracjaDok (TypDok, MagId, Format) values (40, 0, 'FK/{nr}/{yyyy}'), (20, 0, 'KW/{nr}/{yyyy}'), (25, 0, 'KP/{nr}/{yyyy}')
on conflict (TypDok, MagId) do nothing;

-- Values kept for a document's line by type (Station.Database.saveMetadata), e.g. 146 the
-- carrier's number of a courier parcel.
create table if not exists DocumentMetadata (DocId integer not null, LineNo integer not null, Type integer not null,
	primary key (DocId, LineNo, Type));
alter table DocumentMetadata add column if not exists Value varchar(2000);
-- Cash-desk documents (CashDeskDocumentProcessor): the till's running totals in a Dok row of the
-- till (Kasa): Kwota1 cash, Kwota2 vouchers, Kwota3 cheques, Kwota4 cards, Kwota5 transfers, Kwota6
-- additional and Kwota7 other payment forms, Kwota8 coupons, Kwota9 items; Netto pay-ins, Podatek
-- pay-outs; TypDok 54 once the shift is closed. Zaleznosc links it to the documents folded in.
alter table Dok add column if not exists Kasa integer;
alter table Dok add column if not exists DataDod timestamp;
alter table Dok add column if not exists Zmiana timestamp;
alter table Dok add column if not exists KolejnyWDniu integer;
alter table Dok add column if not exists Kwota1 numeric(18, 4);
alter table Dok add column if not exists Kwota2 numeric(18, 4);
alter table Dok add column if not exists Kwota3 numeric(18, 4);
alter table Dok add column if not exists Kwota4 numeric(18, 4);
alter table Dok add column if not exists Kwota5 numeric(18, 4) not null default 0;
alter table Dok add column if not exists Kwota6 numeric(18, 4) not null default 0;
alter table Dok add column if not exists Kwota7 numeric(18, 4) not null default 0;
alter table Dok add column if not exists Kwota8 numeric(18, 4) not null default 0;
alter table Dok add column if not exists Kwota9 numeric(18, 4) not null default 0;
alter table Dok add column if not exists Netto numeric(18, 4) not null default 0;
alter table Dok add column if not exists Podatek numeric(18, 4) not null default 0;
alter table Dok add column if not exists NettoMag numeric(18, 4) not null default 0;
alter table Dok add column if not exists PodatekMag numeric(18, 4) not null default 0;
alter table Dok add column if not exists NettoDet numeric(18, 4) not null default 0;
alter table Dok add column if not exists NettoUslugi numeric(18, 4) not null default 0;
alter table Dok add column if not exists PodatekUslugi numeric(18, 4) not null default 0;
alter table Dok add column if not exists NettoDetUslugi numeric(18, 4) not null default 0;
alter table Dok add column if not exists PodatekDetUslugi numeric(18, 4) not null default 0;
alter table Dok add column if not exists Opcja2 integer not null default 0;
alter table Dok add column if not exists Opcja3 integer not null default 0;
alter table Dok add column if not exists Opcja4 integer not null default 0;
alter table Dok add column if not exists Opcja5 integer not null default 0;
alter table Dok add column if not exists Param1 integer not null default 0;
alter table Dok add column if not exists Param2 integer not null default 0;
alter table Dok add column if not exists Param3 integer not null default 0;
alter table Dok add column if not exists Param5 integer not null default 0;
alter table Dok add column if not exists Param6 integer;
alter table Dok alter column Kwota1 set default 0, alter column Kwota2 set default 0, alter column Kwota3 set default 0,
	alter column Kwota4 set default 0, alter column Param6 set default 0, alter column Data set default localtimestamp;
create table if not exists Zaleznosc (DokId integer not null, ZalDokId integer not null, primary key (DokId, ZalDokId));
-- Foreign-currency amounts of a cash-desk document (DokKwota = WalKwota * Kurs).
create table if not exists DokWaluta (DokId integer not null, WalId integer not null, WalKwota numeric(18, 4) not null default 0,
	Kurs numeric(18, 6) not null default 1, DokKwota numeric(18, 4) not null default 0, primary key (DokId, WalId));
-- Pay-ins (Wplata) and pay-outs (Wyplata) of a cash-desk document by their type.
create table if not exists DokPlatnosc (DokId integer not null, Typ integer not null, Wplata numeric(18, 4) not null default 0,
	Wyplata numeric(18, 4) not null default 0, primary key (DokId, Typ));
-- The till's state entries (code, value) as the cash-desk processing writes them (StateEntry);
-- a currency's entries carry its WalId in Grupa.
create table if not exists StanKasy (DokId integer not null, Grupa varchar(20) not null default '', Kod varchar(60) not null,
	Wartosc varchar(200) not null default '', primary key (DokId, Grupa, Kod));
-- When a local document was last opened from a document list (DbDocumentOpener).
alter table PosDocument add column if not exists Opened timestamp;

insert into Customer (Code, Name, Nip, Street, BuildingNumber, PostalCode, City)
	select 'HURT1', 'Hurtownia Testowa Sp. z o.o.', '5260250274', 'Prosta', '1', '00-001', 'Warszawa'
	where not exists (select 1 from Customer where Code = 'HURT1');

-- A saved receipt of till 1 (number 901) to issue an invoice for: two lines, 45.00 paid with
-- 50.00 in cash and 5.00 change.
insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate, CustomerName, TotalBrutto, TotalNetto, Status) values
	(1, 901, 1, 'P/901/1', timestamp '2025-12-31 10:00', '', 45.00, 36.59, 1)
on conflict (PosId, ReceiptId) do nothing;
insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, Name, Quantity, Price, Value) values
	(1, 901, 1, 'Kawa ziarnista 1 kg', 1, 30.00, 30.00),
	(1, 901, 2, 'Mleko 1 l', 5, 3.00, 15.00)
on conflict (PosId, ReceiptId, ReceiptItemId) do nothing;
insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value, Change)
	select 1, 901, 1, PaymentFormId, 50.00, 5.00 from PaymentForm where Code = 'GOT'
on conflict (PosId, ReceiptId, Ordinal) do nothing;
