-- Schema of the pcpos7 PostgreSQL database. Safe to load again over an existing database.

-- SQL Server functions that the program's SQL calls.
create or replace function getdate() returns timestamp
	language sql stable as 'select localtimestamp';

-- Weighed-barcode formats of the POS database.
create table if not exists BarcodeFormat (
	BarcodeFormatId serial primary key,
	IsActive integer not null default 1,
	Name varchar(50),
	Prefix varchar(10),
	NumberLength integer,
	PluGroupIdentifier integer,
	PriceVerifier integer,
	WeighedInterpretation integer,
	WeighedPrecision integer,
	ExternalId varchar(50),
	Creation timestamp,
	LastUpdate timestamp
);

-- Settings of the back-office database; options named by ConfigOption are in group 'Parametry'.
create table if not exists Konfig (
	ParGrupa varchar(50) not null,
	ParNazwa varchar(100) not null,
	ParWartosc varchar(2000),
	primary key (ParGrupa, ParNazwa)
);

-- Payments of stored documents (PaymentRecord; DocumentPoster2 writes them).
create table if not exists DocumentPayment (
	Id serial primary key,
	DocId integer not null,
	CurrencyCode varchar(10) not null default '',
	FormCode varchar(40) not null default '',
	Description varchar(200) not null default '',
	Value numeric(18, 4) not null default 0,
	ValueInCurrency numeric(18, 4) not null default 0,
	Number varchar(40) not null default '',
	Series varchar(40) not null default ''
);

-- Document headers of the back-office database (Document: load/save; see its COL_ names).
create table if not exists Dok (
	DokId integer primary key,
	NrDok varchar(60) not null default '',
	TypDok integer not null default 0,
	Aktywny integer not null default 1,
	Zmiana timestamp,
	Data timestamp,
	MagId integer not null default 0,
	Status integer not null default 0,
	DataSprzedazy timestamp,
	DataOperacji timestamp,
	KontrId integer not null default 0,
	OddzialId integer not null default 0,
	LiczbaWydrukow integer not null default 0,
	Eksport integer not null default 0,
	NumeracjaLokalna integer not null default 0,
	CenyZakupuBrutto integer not null default 0,
	CenySprzedazyBrutto integer not null default 0,
	Zrodlo integer not null default 0,
	NadawcaId integer not null default 0,
	StatusPlatnosci integer not null default 0,
	FormaPlatnosci integer not null default 0,
	Netto numeric(18, 4) not null default 0,
	Podatek numeric(18, 4) not null default 0,
	NettoDet numeric(18, 4) not null default 0,
	PodatekDet numeric(18, 4) not null default 0,
	NettoMag numeric(18, 4) not null default 0,
	PodatekMag numeric(18, 4) not null default 0,
	Razem numeric(18, 4) not null default 0
);

-- Goods of the back-office database (Item.load reads the list price CenaEw; the given price
-- markdown SQL reads CenaDet and CenaEw).
create table if not exists Towar (
	TowId integer primary key,
	CenaDet numeric(18, 4),
	CenaEw numeric(18, 4)
);

-- Items of the POS database's receipts (pos72db.ReceiptLine.loadForReceipt).
create table if not exists ReceiptItem (
	PosId integer not null,
	ReceiptId integer not null,
	ReceiptItemId integer not null,
	IsActive integer not null default 1,
	Value numeric(18, 4) not null default 0,
	primary key (PosId, ReceiptId, ReceiptItemId)
);

-- Operators (cashiers) of the POS: login, password (SHA-256, hex), card code (IdentCard),
-- cashier number, rights ("CASHIER,SERVICE,GASTRO,SUPERVISOR") and language ("pl", "en").
create table if not exists Operator (
	OperatorId serial primary key,
	Login varchar(50) not null unique,
	Password varchar(64) not null default '',
	FirstName varchar(50) not null default '',
	LastName varchar(50) not null default '',
	Number integer,
	IdentCard varchar(50),
	ExternalId varchar(50),
	CashierType integer not null default 0,
	Permissions varchar(100) not null default '',
	Language varchar(5) not null default '',
	IsActive integer not null default 1
);

-- Cashier shifts (pos72db.OperatorShift). ShiftStatus: 1 open, 2 closed, 3 parked (still open);
-- Type: 0 cashier, 2 service, 3 gastronomy, 4 supervisor.
create table if not exists OperatorShift (
	OperatorId integer not null,
	ShiftId serial,
	ShiftStart timestamp,
	ShiftStop timestamp,
	ShiftStatus integer not null default 1,
	Type integer not null default 0,
	ExternalId varchar(50),
	primary key (OperatorId, ShiftId)
);

-- Documents made from the main window's menu (DocumentActions): DocumentType (1002 internal
-- delivery, 1020, 1021, ...), Number within the type, DocNr "type/number"; State: 0 open,
-- 1 draft, 2 confirmed, 3 finished, 4 cancelled.
create table if not exists PosDocument (
	DocId serial primary key,
	DocumentType integer not null,
	Number integer not null,
	DocNr varchar(40) not null,
	State integer not null default 0,
	Note varchar(2000) not null default '',
	PrintCount integer not null default 0,
	Created timestamp not null default localtimestamp,
	LastUpdate timestamp not null default localtimestamp
);

-- A sample cashier of the sample till (conf/pcpos7.conf): login "kasjer", password "1234".
insert into Operator (Login, Password, FirstName, LastName, Number, Permissions, Language)
	values ('kasjer', encode(sha256('1234'::bytea), 'hex'), 'Anna', 'Nowak', 1, 'CASHIER', 'pl')
	on conflict (Login) do nothing;
