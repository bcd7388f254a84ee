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
create table if not exists Customer (CustomerId serial primary key);
alter table Customer add column if not exists Code varchar(40);
alter table Customer add column if not exists Name varchar(200) not null default '';
alter table Customer add column if not exists Nip varchar(20);
alter table Customer add column if not exists Street varchar(100);
alter table Customer add column if not exists BuildingNumber varchar(20);
alter table Customer add column if not exists PostalCode varchar(10);
alter table Customer add column if not exists City varchar(100);
alter table Customer add column if not exists IsActive integer not null default 1;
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
