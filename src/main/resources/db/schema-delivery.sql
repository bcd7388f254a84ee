-- Courier parcels and delivery tracking. Loads again over an existing database.

-- VAT rates of the POS (VatRateMapper; Value in percent, -1 for the exempt rate): the rates a
-- courier product created in Towar (Stawka) is given.
create table if not exists VatRate (
	VatRateId integer primary key,
	Name varchar(10) not null,
	Value numeric(18, 4)
);
insert into VatRate (VatRateId, Name, Value) values (1, '23', 23), (2, '8', 8), (3, '5', 5), (4, '0', 0), (5, 'ZW', -1)
	on conflict (VatRateId) do nothing;

-- Delivery tracking (DeliveryDatabase): drivers are operators marked IsCarDriver; delivery orders
-- are receipts of type 20 with their driver (OperatorId), customer, kitchen order number, whether
-- they are out for delivery (GastroInDelivery 1), their transaction id (the order's id at the
-- delivery service), the planned delivery time and when the service last told of them
-- (SDTLastUpdate, epoch ms); the order's sale receipt is linked by ReceiptRelation type 16.
alter table Operator add column if not exists IsCarDriver integer not null default 0;
alter table Receipt add column if not exists IsActive integer not null default 1;
alter table Receipt add column if not exists DeliveryDriverId integer;
alter table Receipt add column if not exists CustomerId integer;
alter table Receipt add column if not exists KitchenOrderNumber varchar(20);
alter table Receipt add column if not exists GastroInDelivery integer not null default 0;
alter table Receipt add column if not exists TransactionUUID varchar(50);
alter table Receipt add column if not exists Description varchar(500);
alter table Receipt add column if not exists PlannedDeliveryDate timestamp;
alter table Receipt add column if not exists SDTLastUpdate bigint;
create table if not exists ReceiptItem (PosId integer not null, ReceiptId integer not null, ReceiptItemId integer not null,
	primary key (PosId, ReceiptId, ReceiptItemId));
alter table ReceiptItem add column if not exists Name varchar(100);
alter table ReceiptItem add column if not exists Quantity numeric(18, 4);

-- Values a module keeps beside a record (the driver's route state of the delivery service) and the
-- delivery tracking's own parameters (the times of its last synchronisations).
create table if not exists ExtensionValue (
	Module varchar(50) not null,
	RecordId varchar(50) not null,
	Name varchar(50) not null,
	Value varchar(200),
	primary key (Module, RecordId, Name)
);
create table if not exists DeliveryParameter (
	Name varchar(50) primary key,
	Value varchar(200)
);

-- Courier orders saved from the courier dialog (ShipmentService): the service's order number and
-- hash, carrier, reference and note, and the document the parcel was sold on.
create table if not exists CourierShipment (
	CourierShipmentId serial primary key,
	OrderId varchar(50),
	ShipmentNumber varchar(50),
	Reference varchar(100),
	CarrierCode varchar(50),
	Note varchar(200),
	DocId integer,
	LinkType integer
);
