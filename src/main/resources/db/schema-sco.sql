-- Sale of the self-checkout plug-in: products with their group, unit and state; the customers
-- found by card code, id or NIP; the lines of a saved receipt. Loads again over an existing database.
create table if not exists Towar (TowId integer primary key);
alter table Towar add column if not exists Nazwa varchar(100);
alter table Towar add column if not exists Kod varchar(40);
alter table Towar add column if not exists Stawka numeric(18, 4);
alter table Towar add column if not exists CenaDet numeric(18, 4);
alter table Towar add column if not exists TypTowaru integer not null default 0;
alter table Towar add column if not exists ProductGroupId integer;
alter table Towar add column if not exists Jm varchar(20);
alter table Towar add column if not exists IsActive integer not null default 1;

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

alter table ReceiptItem add column if not exists TowId integer;
alter table ReceiptItem add column if not exists Name varchar(100);
alter table ReceiptItem add column if not exists Quantity numeric(18, 4);
alter table ReceiptItem add column if not exists Price numeric(18, 4);

-- Sample goods and customer of the sample till.
insert into ProductGroup (Name) values ('Napoje') on conflict (Name) do nothing;
insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, ProductGroupId, Jm)
	select 9001, 'Woda mineralna 1,5 l', '5901234123457', 23, 2.50, ProductGroupId, 'szt.' from ProductGroup where Name = 'Napoje'
	on conflict (TowId) do nothing;
insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, ProductGroupId, Jm)
	select 9002, 'Sok jabłkowy 1 l', '5907777000014', 8, 4.99, ProductGroupId, 'szt.' from ProductGroup where Name = 'Napoje'
	on conflict (TowId) do nothing;
insert into Customer (Code, Name, Nip, City, PostalCode)
	select 'K1001', 'Jan Kowalski', '5260250274', 'Warszawa', '00-001'
	where not exists (select 1 from Customer where Code = 'K1001');
