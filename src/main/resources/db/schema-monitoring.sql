-- Operations journal of the monitoring module: one row per value change of an operation (one row
-- with empty change columns for an operation without changes); the rows of one operation share
-- its OperationId. MonitoringFactory.convertRecords reads them back.
create sequence if not exists MonOperationSeq;

create table if not exists MonOperation (
	RowId serial primary key,
	OperationId integer not null,
	PosId integer not null default -1,
	OperatorId integer not null default -1,
	AppTypeId integer,
	ModuleTypeId integer,
	OperationTypeId integer,
	OperationTime timestamp,
	AdditionalDesc varchar(500),
	ModItemId varchar(100),
	ModTableTypeId integer,
	ValBeforeTxt varchar(500),
	ValAfterTxt varchar(500),
	ValChangeTypeIdTxt integer,
	ValBeforeNum numeric(18, 4),
	ValAfterNum numeric(18, 4),
	ValChangeTypeIdNum integer
);
