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

-- The settings of the markdown after a delivery (PriceMarkdowns): a confirmed delivery in transit updates the
-- purchase price (1, with Parametry pcmparZakupyAktualizacjaCenZakupu 1; the sample has it off), the lines'
-- retail prices are set (1), markdowns are made (pcmparZakupyAutomatycznePrzeceny not 0, pcmparDostawyWDrodze 2)
-- as price-change documents (pcmparZakupyTypDokPrzeceny 1) whose tax is taken from the net values line by line
-- (pcmparPrzecenyPodatekOdBrutto and pcmparPrzecenyVatOdWartosci 0), for stocks not below zero
-- (pcmparPrzecenyTylkoStanyDodatnie 0); pcmparFirmaNrSklepu is the shop's number.
insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values ('Zakupy', 'AktualizacjaCenyEwPrzyPotwWDrodze', '0'),
	('Zakupy', 'ZakupyAktualizacjaCenSprzedazy', '1'), ('Parametry', 'pcmparZakupyAktualizacjaCenZakupu', '0'),
	('Parametry', 'pcmparZakupyAutomatycznePrzeceny', '1'), ('Parametry', 'pcmparDostawyWDrodze', '2'),
	('Parametry', 'pcmparZakupyTypDokPrzeceny', '1'), ('Parametry', 'pcmparPrzecenyPodatekOdBrutto', '0'),
	('Parametry', 'pcmparPrzecenyVatOdWartosci', '0'), ('Parametry', 'pcmparPrzecenyTylkoStanyDodatnie', '0'),
	('Parametry', 'pcmparFirmaNrSklepu', '1')
	on conflict (ParGrupa, ParNazwa) do nothing;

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

-- ExternalId: the document's id in the system it was imported from (external deliveries and
-- orders); a picked outside document already imported is found by it.
alter table PosDocument add column if not exists ExternalId varchar(50);

-- Recipe formulas listed for choosing (FormulaTableModel).
create table if not exists Formula (
	FormulaId serial primary key,
	Name varchar(100) not null
);

-- A sample cashier of the sample till (conf/pcpos7.conf): login "kasjer", password "1234".
insert into Operator (Login, Password, FirstName, LastName, Number, Permissions, Language)
	values ('kasjer', encode(sha256('1234'::bytea), 'hex'), 'Anna', 'Nowak', 1, 'CASHIER', 'pl')
	on conflict (Login) do nothing;

-- Payment forms of the POS (PaymentFormService): Type is the PaymentType2 code (0 cash, 1 card,
-- 2 credit, 3 coupon, 4 check, 5 money transfer, 6 other).
create table if not exists PaymentForm (
	PaymentFormId serial primary key,
	Code varchar(40) not null unique,
	Name varchar(100) not null default '',
	Type integer not null default 0,
	ServiceName varchar(50) not null default '',
	ChangeAllowed integer not null default 0,
	AuthorizationRequired integer not null default 0,
	IsActive integer not null default 1
);

-- Sample forms of the sample till.
insert into PaymentForm (Code, Name, Type, ChangeAllowed) values ('GOT', 'Gotówka', 0, 1), ('KARTA', 'Karta', 1, 0)
	on conflict (Code) do nothing;

-- Product groups (assortments) of the POS (ProductStore.getGroups).
create table if not exists ProductGroup (
	ProductGroupId serial primary key,
	Name varchar(100) not null unique,
	IsActive integer not null default 1
);

-- Units of measure of the POS (UnitListFactory); Kind is the unit's kind code.
create table if not exists Unit (
	UnitId serial primary key,
	Name varchar(20) not null unique,
	Kind integer not null default 0,
	IsActive integer not null default 1
);

-- Sample group and unit of the sample till.
insert into ProductGroup (Name) values ('Usługi') on conflict (Name) do nothing;
insert into Unit (Name) values ('szt.') on conflict (Name) do nothing;

-- Name, code, VAT rate and kind of goods (NextNumberGenerator.findProduct; the given SQL reads
-- Towar.Stawka).
alter table Towar add column if not exists Nazwa varchar(100);
alter table Towar add column if not exists Kod varchar(40);
alter table Towar add column if not exists Stawka numeric(18, 4);
alter table Towar add column if not exists TypTowaru integer not null default 0;

-- Stock of goods per warehouse (NextNumberGenerator.findStock; the given price markdown SQL reads
-- StanMag and CenaMag).
create table if not exists Istw (
	TowId integer not null,
	MagId integer not null,
	StanMag numeric(18, 4) not null default 0,
	CenaMag numeric(18, 4) not null default 0,
	primary key (TowId, MagId)
);

-- Currencies of the shop and their current rates (RateRepository; the rate import reads and
-- updates them). Znaczenie is the currency's scale.
create table if not exists Waluta (
	WalId integer primary key,
	Kod varchar(10) not null,
	Nazwa varchar(60) not null default '',
	Spread numeric(18, 6),
	Kurs numeric(18, 6),
	SpreadZak numeric(18, 6),
	KursZak numeric(18, 6),
	Znaczenie integer not null default 1,
	Aktywny integer not null default 1
);

-- Imported rate tables: reference rate, spread and final rate for sale and purchase, per currency
-- and day (RateRepository).
create table if not exists KursWaluty (
	WalId integer not null,
	Data timestamp not null,
	KursZr numeric(18, 6),
	Spread numeric(18, 6),
	Kurs numeric(18, 6),
	KursZakZr numeric(18, 6),
	SpreadZak numeric(18, 6),
	KursZak numeric(18, 6),
	NrTabeli varchar(40),
	NrTabeliZak varchar(40),
	primary key (WalId, Data)
);

-- Additional price of goods (FuelProduct: the fuel's spot price).
alter table Towar add column if not exists CenaDod numeric(18, 4);

-- Notes of goods: text per column (Kolejnosc, see PriceKind) and position (PriceHistoryEntry; the
-- given price markdown SQL reads Tekst by TowId and Kolejnosc).
create table if not exists Notatki (
	TowId integer not null,
	Kolejnosc integer not null,
	Pozycja integer not null default 0,
	Tekst varchar(2000),
	primary key (TowId, Kolejnosc, Pozycja)
);

-- Airlines and airports offered by the airport passenger form (AirlineDataSource); a sale for a
-- flight from an airport with IsStandardVat 0 is not at the standard VAT rate.
create table if not exists Airline (
	AirlineCode varchar(10) primary key,
	AirlineName varchar(100) not null default ''
);
create table if not exists Airport (
	AirportCode varchar(10) primary key,
	AirportName varchar(100) not null default '',
	IsStandardVat integer not null default 1
);
-- Sample lists of the sample till.
insert into Airline (AirlineCode, AirlineName) values ('LO', 'Polskie Linie Lotnicze'), ('FR', 'Ryanair')
	on conflict (AirlineCode) do nothing;
insert into Airport (AirportCode, AirportName, IsStandardVat) values ('WAW', 'Warszawa Chopin', 0), ('KRK', 'Kraków Balice', 1)
	on conflict (AirportCode) do nothing;

-- Lines of back-office documents (DocLine), keyed by document and position; the given price
-- markdown SQL reads TowId, Stawka, CenaDet, CenaPoRab and Kolejnosc. Stawka is the VAT rate in
-- percent (-1 exempt).
create table if not exists PozDok (
	DokId integer not null,
	Kolejnosc integer not null,
	TowId integer not null default 0,
	Ilosc numeric(18, 4) not null default 0,
	Rezerwacja numeric(18, 4) not null default 0,
	Stawka integer not null default 0,
	CenaDet numeric(18, 4) not null default 0,
	CenaPoRab numeric(18, 4) not null default 0,
	TypPoz integer not null default 0,
	PoziomCen integer not null default 0,
	Podtyp integer not null default 0,
	ZrodloCeny integer not null default 0,
	NrPartii varchar(40),
	ReceiptItemId integer,
	ExternalId integer,
	primary key (DokId, Kolejnosc)
);

-- Cash counts of a cashier's shift (pos72db.CCDescription, CCPayment, CCRateLog): notes by type
-- and position, totals per payment form and currency, and the currency rates used.
create table if not exists CCDescription (
	CCId integer not null,
	CashierId integer not null,
	ShiftId integer not null,
	DescType integer not null,
	Ordinal integer not null,
	Description varchar(2000),
	primary key (CCId, CashierId, ShiftId, DescType, Ordinal)
);
create table if not exists CCPayment (
	PaymentFormId integer not null,
	CCId integer not null,
	OperatorId integer not null,
	ShiftId integer not null,
	CurrencyId integer not null,
	Total numeric(18, 4),
	TotalCashier numeric(18, 4),
	PaymentCount integer,
	PaymentIn numeric(18, 4),
	PaymentOut numeric(18, 4),
	Withdrawal numeric(18, 4),
	PaymentOutToBank numeric(18, 4),
	PaymentOutOnRefund numeric(18, 4),
	PaymentInCount integer,
	PaymentOutCount integer,
	PaymentOutToBankCount integer,
	PaymentOutOnRefundCount integer,
	PaymentInOnOpen numeric(18, 4),
	PaymentOutOnClose numeric(18, 4),
	TotalCashBackCount integer,
	TotalCashBack numeric(18, 4),
	TotalBonCardCount integer,
	TotalBonCard numeric(18, 4),
	TotalSysCount integer,
	TotalSys numeric(18, 4),
	TotalPaySafeCount integer,
	TotalPaySafe numeric(18, 4),
	TotalBillCount integer,
	TotalBill numeric(18, 4),
	TotalGiftCardCount integer,
	TotalGiftCard numeric(18, 4),
	TotalInvoiceVatCount integer,
	TotalInvoiceVat numeric(18, 4),
	TotalBillEnergyCount integer,
	TotalBillEnergy numeric(18, 4),
	PaymentInOnInvoiceVat numeric(18, 4),
	primary key (PaymentFormId, CCId, OperatorId, ShiftId, CurrencyId)
);
create table if not exists CCRateLog (
	CCId integer not null,
	CashierId integer not null,
	ShiftId integer not null,
	CurrencyId integer not null,
	Type integer not null,
	Rate numeric(18, 6),
	Date timestamp,
	TableNumber varchar(40),
	primary key (CCId, CashierId, ShiftId, CurrencyId, Type)
);

-- Names of document statuses per document type (pos72db.StatusTexts; the document lists show them).
create table if not exists DocumentStatus (
	DocumentType integer not null,
	Status integer not null,
	Name varchar(100) not null,
	primary key (DocumentType, Status)
);

-- Receipts and other documents of the POS database, keyed by till and number (the back-office
-- document lists; DocumentRowMapper reads PosId, ReceiptId, DocNr, Creation, CustomerName, Status).
-- Type 1 is a sale receipt, 5 a WZ, 33 a customer order.
create table if not exists Receipt (
	PosId integer not null,
	ReceiptId integer not null,
	Type integer not null default 0,
	DocNr varchar(60) not null default '',
	Creation timestamp not null default localtimestamp,
	OperationDate timestamp,
	LastUpdate timestamp,
	Status integer,
	CustomerName varchar(200) not null default '',
	TotalBrutto numeric(18, 4),
	TotalNetto numeric(18, 4),
	PrinterStatus integer,
	primary key (PosId, ReceiptId)
);

-- The receipt's cashier and whether it still waits for acceptance (receipt lists: ReceiptRowMapper,
-- RelatedDocuments.findDocumentToAccept).
alter table Receipt add column if not exists OperatorId integer;
alter table Receipt add column if not exists IsPending integer not null default 0;

-- Texts of receipts by description type (pos72db.Pos72ReceiptDescription): 0 comment, 25 update
-- state, 34 customer NIP, 150 reason code, ...
create table if not exists ReceiptDescription (
	PosId integer not null,
	ReceiptId integer not null,
	DescriptionType integer not null,
	Description varchar(2000),
	primary key (PosId, ReceiptId, DescriptionType)
);

-- Links from a receipt to related documents (pos72db.ReceiptRelation, RelatedDocuments): relation
-- type 1 from an invoice to the receipts it is issued for, ...
create table if not exists ReceiptRelation (
	PosId integer not null,
	ReceiptId integer not null,
	RelationType integer not null,
	RelatedPosId integer not null,
	RelatedReceiptId integer not null,
	primary key (PosId, ReceiptId, RelationType, RelatedPosId, RelatedReceiptId)
);

-- Payments of receipts by payment form, in payment order (DocumentQueries.loadPaymentForms).
create table if not exists ReceiptPayment (
	PosId integer not null,
	ReceiptId integer not null,
	Ordinal integer not null,
	PaymentFormId integer not null,
	Value numeric(18, 4) not null default 0,
	primary key (PosId, ReceiptId, Ordinal)
);

-- Names of reason codes of documents (ReasonTexts).
create table if not exists ReasonText (
	Code integer primary key,
	Name varchar(200) not null
);

-- Contracts of the back office (ContractRowMapper): type, validity period and whether active.
create table if not exists Contract (
	ContractId serial primary key,
	IsActive integer not null default 1,
	ContractType integer not null default 0,
	ContractStart timestamp,
	ContractEnd timestamp,
	LastUpdate timestamp not null default localtimestamp
);

-- Stock-transfer patterns (ReceiptRepository.loadPatternsByProduct, loadPattern).
create table if not exists Wzorzec (
	WzId integer primary key,
	Nazwa varchar(200) not null default '',
	Automatyczny integer,
	TypWzorca integer
);

-- Positions of stock-transfer patterns: products taken in (IloscPlus) or given out (IloscMinus).
create table if not exists PozWz (
	WzId integer not null,
	Kolejnosc integer not null,
	TowId integer not null,
	IloscPlus numeric(18, 4) not null default 0,
	IloscMinus numeric(18, 4) not null default 0,
	primary key (WzId, Kolejnosc)
);
