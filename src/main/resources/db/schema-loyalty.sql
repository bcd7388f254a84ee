-- Loyalty settings kept in the back-office database (table Konfig of schema.sql).
create table if not exists Konfig (ParGrupa varchar(50) not null, ParNazwa varchar(100) not null, primary key (ParGrupa, ParNazwa));
alter table Konfig add column if not exists ParWartosc varchar(2000);

-- The shop's code in the SPAR central system (the SPAR connection test asks for this shop).
insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values ('_pcm', 'SPARKonfiguracjaKodSklepuSAP', '1001')
	on conflict (ParGrupa, ParNazwa) do nothing;
