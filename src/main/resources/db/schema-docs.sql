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
