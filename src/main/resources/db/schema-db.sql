-- Back-office (PCM) and local POS tables of the db area, over schema.sql; loads again and again.

-- Document totals that the packaging-turnover repair (NaprawaObrotowOpakowan1) corrects.
create table if not exists Dok (DokId integer primary key);
alter table Dok add column if not exists DoZaplaty numeric(18, 4) not null default 0;
alter table Dok add column if not exists Zaplacono numeric(18, 4) not null default 0;

-- Document lines: line number, initial quantity, discount, net value, stock price, warehouse.
create table if not exists PozDok (DokId integer not null, Kolejnosc integer not null, primary key (DokId, Kolejnosc));
alter table PozDok add column if not exists NrPozycji integer;
alter table PozDok add column if not exists IloscPocz numeric(18, 4);
alter table PozDok add column if not exists Rabat numeric(18, 4);
alter table PozDok add column if not exists Wartosc numeric(18, 4);
alter table PozDok add column if not exists CenaMag numeric(18, 4);
alter table PozDok add column if not exists MagId integer;

-- Extra texts of document lines, by meaning (Znaczenie).
create table if not exists TekstPoz (DokId integer not null, Kolejnosc integer not null, Znaczenie integer not null,
	primary key (DokId, Kolejnosc, Znaczenie));
alter table TekstPoz add column if not exists Tekst varchar(2000);

-- Batch releases of document lines.
create table if not exists RozPrtMag (DokId integer not null, Kolejnosc integer not null);

-- Links between documents: DokId links to ZalDokId (an invoice to its WZ and packaging turnover).
create table if not exists Zaleznosc (DokId integer not null, ZalDokId integer not null, primary key (DokId, ZalDokId));

-- Local receipts: their id in the back office (ExternalId, null or '-1' while not exported),
-- whether active, and the change of a payment.
create table if not exists Receipt (PosId integer not null, ReceiptId integer not null, primary key (PosId, ReceiptId));
alter table Receipt add column if not exists ExternalId varchar(50);
alter table Receipt add column if not exists IsActive integer not null default 1;
create table if not exists ReceiptPayment (PosId integer not null, ReceiptId integer not null, Ordinal integer not null,
	primary key (PosId, ReceiptId, Ordinal));
alter table ReceiptPayment add column if not exists Change numeric(18, 4) not null default 0;

-- Parked (frozen) receipts are the inactive ones (IsActive 0): whether one is opened (taken for a
-- sale), its delivery state (a pos72db.DeliveryStatus code, null when none) and its lines.
alter table Receipt add column if not exists IsOpened integer not null default 0;
alter table Receipt add column if not exists DeliveryStatus integer;
create table if not exists ReceiptItem (PosId integer not null, ReceiptId integer not null, ReceiptItemId integer not null,
	primary key (PosId, ReceiptId, ReceiptItemId));
alter table ReceiptItem add column if not exists Name varchar(100);
alter table ReceiptItem add column if not exists Quantity numeric(18, 4);
alter table ReceiptItem add column if not exists Price numeric(18, 4);

-- Stock lots (batches) of a product in a warehouse with the quantity left (stocktake fill by lot).
create table if not exists PrtMag (PMId integer primary key);
alter table PrtMag add column if not exists TowId integer;
alter table PrtMag add column if not exists MagId integer;
alter table PrtMag add column if not exists NrPartii varchar(50);
alter table PrtMag add column if not exists Pozostalo numeric(18, 4);
