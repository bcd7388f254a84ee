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
