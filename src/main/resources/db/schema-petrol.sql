-- Fuel station: the daily reports the forecourt controller sends (the VAT rates that its sales and
-- reports read are in schema-delivery.sql's VatRate).

-- The station's fuels (the barcodes the dispenser controller reports) and the customers whose
-- card codes the pay-at-pump documents are written for ([SparkPetrolPlugin] CustomerCardLevel0...).
create table if not exists Towar (TowId integer primary key);
alter table Towar add column if not exists Nazwa varchar(100);
alter table Towar add column if not exists Kod varchar(40);
alter table Towar add column if not exists Stawka numeric(18, 4);
alter table Towar add column if not exists CenaDet numeric(18, 4);
alter table Towar add column if not exists Jm varchar(20);
insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, Jm) values
	(9101, 'Benzyna PB95', '5900000000011', 23, 6.49, 'l'),
	(9102, 'Olej napędowy ON', '5900000000028', 23, 6.79, 'l')
	on conflict (TowId) do nothing;
create table if not exists Customer (CustomerId serial primary key);
alter table Customer add column if not exists Code varchar(40);
alter table Customer add column if not exists Name varchar(200) not null default '';
insert into Customer (Code, Name) select c.Code, c.Name from (values ('FLOTA0', 'Klient stacji paliw'),
	('FLOTA1', 'Flota poziom 1'), ('FLOTA2', 'Flota poziom 2'), ('AVIA', 'Flota AVIA')) as c(Code, Name)
	where not exists (select 1 from Customer where Customer.Code = c.Code);
-- The payment form of a pay-at-pump sale paid with a fleet card (FuelSaleDocument takes the form whose
-- name holds "avia" and "flota"): the fleet's company pays later, so a credit form (Type 2).
insert into PaymentForm (Code, Name, Type) values ('FLOTA_AVIA', 'Flota AVIA', 2)
	on conflict (Code) do nothing;

-- Fiscal daily reports that the forecourt controller sends, with their VAT totals.
create table if not exists FiscalReport (ReportId serial primary key);
alter table FiscalReport add column if not exists FiscalReportNumber integer;
alter table FiscalReport add column if not exists ReceiptCount integer;
alter table FiscalReport add column if not exists OperatorId integer;
alter table FiscalReport add column if not exists Created timestamp;
create table if not exists FiscalValue (FiscalValueId serial primary key);
alter table FiscalValue add column if not exists ReportId integer;
alter table FiscalValue add column if not exists VatRateValue numeric(18, 4);
alter table FiscalValue add column if not exists IsVatRateTaxFree integer;
alter table FiscalValue add column if not exists VatValue numeric(18, 4);
alter table FiscalValue add column if not exists BruttoValue numeric(18, 4);
alter table Customer add column if not exists Nip varchar(20);
alter table Customer add column if not exists Street varchar(100);
alter table Customer add column if not exists BuildingNumber varchar(20);
alter table Customer add column if not exists ApartmentNumber varchar(20);
alter table Customer add column if not exists PostalCode varchar(10);
alter table Customer add column if not exists Postal varchar(100);
alter table Customer add column if not exists City varchar(100);
alter table Customer add column if not exists Email varchar(100);
alter table Customer add column if not exists Phone varchar(30);
