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

-- Price-change and replication documents: print status, source document, print flag, tax mode,
-- series, discount and surcharge totals; per-rate totals (DokVat) and history (DokAkcja).
alter table Dok add column if not exists StatusWydruku integer not null default 0;
alter table Dok add column if not exists DokZrodlowyId integer not null default 0;
alter table Dok add column if not exists Drukuj integer not null default 0;
alter table Dok add column if not exists TrybPodatku integer not null default 0;
alter table Dok add column if not exists Seria integer not null default 0;
alter table Dok add column if not exists Rabat numeric(18, 4) not null default 0;
alter table Dok add column if not exists Narzut numeric(18, 4) not null default 0;
create table if not exists DokVat (DokId integer not null, Stawka integer not null, primary key (DokId, Stawka));
alter table DokVat add column if not exists Netto numeric(18, 4);
alter table DokVat add column if not exists Podatek numeric(18, 4);
alter table DokVat add column if not exists NettoDet numeric(18, 4);
alter table DokVat add column if not exists PodatekDet numeric(18, 4);
create table if not exists DokAkcja (DokAkcjaId serial primary key);
alter table DokAkcja add column if not exists DokId integer;
alter table DokAkcja add column if not exists Typ integer;
alter table DokAkcja add column if not exists Tekst varchar(2000);
alter table DokAkcja add column if not exists Data timestamp;

-- Their lines: status, flag, unit type, selling and record prices, discount and markup rates,
-- quantity in units, markup, amount, tax and source.
alter table PozDok add column if not exists Status integer;
alter table PozDok add column if not exists Flaga integer;
alter table PozDok add column if not exists TypJm integer;
alter table PozDok add column if not exists Zrodlo integer;
alter table PozDok add column if not exists CenaEw numeric(18, 4);
alter table PozDok add column if not exists CenaSprz numeric(18, 4);
alter table PozDok add column if not exists RabatProc numeric(18, 4);
alter table PozDok add column if not exists IloscJm numeric(18, 4);
alter table PozDok add column if not exists Narzut numeric(18, 4);
alter table PozDok add column if not exists NarzutProc numeric(18, 4);
alter table PozDok add column if not exists Kwota numeric(18, 4);
alter table PozDok add column if not exists Podatek numeric(18, 6);

-- Number formats of document types (NumberFormatter; MagId 0 for every warehouse).
create table if not exists NumeracjaDok (TypDok integer not null, MagId integer not null, primary key (TypDok, MagId));
alter table NumeracjaDok add column if not exists Format varchar(100) not null default '{prefix}{nr}/{yyyy}';
insert into NumeracjaDok (TypDok, MagId, Format) values (18, 0, '{prefix}{nr}/{offset}/{yyyy}'), (19, 0, '{prefix}{nr}/{offset}/{yyyy}'),
	(100, 0, '{prefix}{nr}/{yyyy}') on conflict (TypDok, MagId) do nothing;

-- Goods: kind, status flag, kept in batches.
alter table Towar add column if not exists Rodzaj varchar(40);
alter table Towar add column if not exists Flaga integer not null default 0;
alter table Towar add column if not exists Partie integer not null default 0;

-- Shops of the chain by warehouse, their own retail prices and the prices after a promotion.
create table if not exists Sklep (SklepId integer primary key);
alter table Sklep add column if not exists MagId integer;
alter table Sklep add column if not exists NrSklepu integer;
-- The sample shop 1 of warehouse 1, whose prices a delivery's markdown changes (PriceMarkdowns).
insert into Sklep (SklepId, MagId, NrSklepu) values (1, 1, 1) on conflict (SklepId) do nothing;
create table if not exists SklepFlagi (SklepId integer not null, TowId integer not null, primary key (SklepId, TowId));
alter table SklepFlagi add column if not exists NarzCenaDet numeric(18, 4);
create table if not exists Zasob (Tabela integer not null, Id integer not null, Typ integer not null, primary key (Tabela, Id, Typ));
alter table Zasob add column if not exists Sciezka varchar(2000);

-- Batches (lots) of goods and the bookings of document lines on them.
create table if not exists PrtMag (PMId serial primary key);
alter table PrtMag add column if not exists NrKolejny integer;
alter table PrtMag add column if not exists TowId integer;
alter table PrtMag add column if not exists NrPartii varchar(40);
alter table PrtMag add column if not exists Data timestamp;
alter table PrtMag add column if not exists DataWazn timestamp;
alter table PrtMag add column if not exists Ilosc numeric(18, 4);
alter table PrtMag add column if not exists Pozostalo numeric(18, 4);
alter table PrtMag add column if not exists KontrId integer;
alter table PrtMag add column if not exists OddzialId integer;
alter table PrtMag add column if not exists NrDok varchar(60);
alter table PrtMag add column if not exists Status integer;
alter table PrtMag add column if not exists Cena numeric(18, 4);
alter table PrtMag add column if not exists Stawka integer;
alter table RozPrtMag add column if not exists PMId integer;
alter table RozPrtMag add column if not exists TowId integer;
alter table RozPrtMag add column if not exists IloscPrt numeric(18, 4);
alter table RozPrtMag add column if not exists Znaczenie integer;
alter table RozPrtMag add column if not exists NrKolejny integer;
alter table RozPrtMag add column if not exists DataWazn timestamp;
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
-- Batches per warehouse, and the day, purchase price, VAT rate and change of the amounts that
-- document lines take from them or book back (Znaczenie 0 a line's amount, 1 a batch made by a
-- line, 6 moved from another document).
alter table PrtMag add column if not exists MagId integer not null default 0;
alter table PrtMag add column if not exists Flaga integer not null default 0;
alter table PrtMag add column if not exists Lp integer not null default 0;
alter table PrtMag add column if not exists Kod integer not null default 0;
alter table RozPrtMag add column if not exists Dzien timestamp;
alter table RozPrtMag add column if not exists CenaZak numeric(18, 4);
alter table RozPrtMag add column if not exists Stawka integer;
alter table RozPrtMag add column if not exists Zmiana varchar(40);

-- Fuels among the goods (their batch amounts are released by posting).
create table if not exists Towar (TowId integer primary key);
alter table Towar add column if not exists Paliwo integer not null default 0;

-- Chains of documents: DokId, the earlier document, and ZalDokId, the one made from it.
create table if not exists LancuchDok (DokId integer not null, ZalDokId integer not null, primary key (DokId, ZalDokId));

-- Texts of documents by meaning and the meanings' definition codes.
create table if not exists TekstDok (DokId integer not null, Znaczenie integer not null, primary key (DokId, Znaczenie));
alter table TekstDok add column if not exists Tekst varchar(2000);
create table if not exists TekstDef (Znaczenie integer primary key);
alter table TekstDef add column if not exists Kod varchar(40);

-- Header values that imported, posted and recipe documents keep.
alter table Dok add column if not exists NrKolejny integer not null default 0;
alter table Dok add column if not exists Opcja1 integer not null default 0;
alter table Dok add column if not exists PoziomCen integer not null default 0;
alter table Dok add column if not exists Flaga integer not null default 0;
alter table Dok add column if not exists Faktura integer not null default 0;
alter table Dok add column if not exists TrybTworzenia integer not null default 0;
alter table Dok add column if not exists Wartosc1 integer not null default 0;
alter table Dok add column if not exists JmId integer not null default 0;
alter table Dok add column if not exists Stan integer not null default 0;
alter table Dok add column if not exists Gotowka numeric(18, 4) not null default 0;
alter table Dok add column if not exists Reszta numeric(18, 4) not null default 0;
alter table Dok add column if not exists UzId integer;
alter table Dok add column if not exists DataDod timestamp;
alter table Dok add column if not exists DataPom timestamp;
alter table Dok add column if not exists KolejnyWDniu integer;
alter table Dok add column if not exists Param6 integer;
alter table Dok add column if not exists Kwota1 numeric(18, 4);
alter table Dok add column if not exists Kwota2 numeric(18, 4);
alter table Dok add column if not exists Kwota3 numeric(18, 4);
alter table Dok add column if not exists Kwota4 numeric(18, 4);
alter table Dok add column if not exists CenySpBrutto integer;

-- Recipe lines: quantity taken in or given out, pricing method and prices, goods type.
alter table PozDok add column if not exists IloscPlus numeric(18, 4);
alter table PozDok add column if not exists IloscMinus numeric(18, 4);
alter table PozDok add column if not exists Metoda integer;
alter table PozDok add column if not exists TypTowaru integer;
alter table PozDok add column if not exists CenaPrzedRab numeric(18, 4);
alter table PozDok add column if not exists CenaDomyslna numeric(18, 4);

-- Goods: code and VAT rate; reservations of stock.
alter table Towar add column if not exists Kod varchar(40);
alter table Towar add column if not exists Stawka integer not null default 0;
alter table Istw add column if not exists Rezerwacja numeric(18, 4) not null default 0;
alter table Istw add column if not exists RezerwacjaZam numeric(18, 4) not null default 0;

-- Loyalty points of document lines, reward costs, locked lines.
create table if not exists PunktyDok (DokId integer not null, RegulaId integer not null, Kolejnosc integer, KontoId integer,
	Opis varchar(200));
create table if not exists KosztyDok (DokId integer, Kolejnosc integer, MagId integer, TowId integer);
create table if not exists BlokadaPoz (DokId integer not null, Kolejnosc integer not null, primary key (DokId, Kolejnosc));
