-- Loyalty settings kept in the back-office database (table Konfig of schema.sql).
create table if not exists Konfig (ParGrupa varchar(50) not null, ParNazwa varchar(100) not null, primary key (ParGrupa, ParNazwa));
alter table Konfig add column if not exists ParWartosc varchar(2000);

-- The shop's code in the SPAR central system (the SPAR connection test asks for this shop).
insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values ('_pcm', 'SPARKonfiguracjaKodSklepuSAP', '1001')
	on conflict (ParGrupa, ParNazwa) do nothing;

-- PC-Loyalty issue rules offered by the coupon and voucher generator (Okno > Generator kuponów/bonów
-- PC-Loyalty): category Regula_KuponKwotowyOnlineEmisja (operation 2075, coupons) or
-- Regula_BonKwotowyEmisja (2070, vouchers); offered = 1 shows the rule; card_type null is for any card.
create table if not exists loyalty_issue_rule (name varchar(40) primary key);
alter table loyalty_issue_rule add column if not exists description varchar(200);
alter table loyalty_issue_rule add column if not exists operation int;
alter table loyalty_issue_rule add column if not exists nominal numeric(12,2);
alter table loyalty_issue_rule add column if not exists category varchar(60);
alter table loyalty_issue_rule add column if not exists card_type int;
alter table loyalty_issue_rule add column if not exists offered int;
alter table loyalty_issue_rule add column if not exists document_type int;
insert into loyalty_issue_rule (name, description, operation, nominal, category, card_type, offered, document_type) values
	('KUP10', 'Kupon 10 zł', 2075, 10.00, 'Regula_KuponKwotowyOnlineEmisja', null, 1, 2075),
	('BON25', 'Bon 25 zł', 2070, 25.00, 'Regula_BonKwotowyEmisja', null, 1, 2070),
	('BON50', 'Bon 50 zł (karta typu 2)', 2070, 50.00, 'Regula_BonKwotowyEmisja', 2, 1, 2070)
	on conflict (name) do nothing;

-- Print templates of coupons and vouchers by document type (the operation) and variant (the rule's name).
create table if not exists loyalty_template (type_id int not null, variant varchar(40) not null, primary key (type_id, variant));
alter table loyalty_template add column if not exists data text;
insert into loyalty_template (type_id, variant, data) values
	(2075, 'KUP10', E'KUPON PC-Loyalty {name}\nKod: {code}\nWartość: {value} PLN\nWażny od {validFrom} do {validTo}')
	on conflict (type_id, variant) do nothing;
