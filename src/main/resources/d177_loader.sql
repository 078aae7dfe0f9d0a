-- schema d177_loader: declaratiile D177 si beneficiarii lor, scrise de DbAccessImpl (v0 si v1)
CREATE SCHEMA IF NOT EXISTS d177_loader;

CREATE TABLE IF NOT EXISTS d177_loader.d177 (
    id bigserial PRIMARY KEY,
    d_rec varchar, index varchar, an varchar, luna varchar, dataInceput varchar, dataSfarsit varchar,
    totalPlata_A varchar, cif varchar, denC varchar, sumaMax varchar, sumaAnt varchar, sumaRest varchar,
    adresaC varchar, telC varchar, tipPlatitor varchar, emailC varchar, denR varchar, cifR varchar,
    adresaR varchar, telR varchar, emailR varchar, d_rec_notif varchar,
    nr_erori integer
);

CREATE TABLE IF NOT EXISTS d177_loader.beneficiar (
    id bigserial PRIMARY KEY,
    id_d177 bigint NOT NULL REFERENCES d177_loader.d177 (id),
    tipB varchar, cuiB varchar, denB varchar, adresaB varchar, contractB varchar, telB varchar,
    emailB varchar, ibanB varchar, sumaB varchar, acord varchar
);

-- v1: 22 valori, ultima d_rec_notif
CREATE OR REPLACE FUNCTION d177_loader.insert_D177_2024(OUT message varchar, OUT id bigint,
    p_d_rec varchar, p_index varchar, p_an varchar, p_luna varchar, p_dataInceput varchar, p_dataSfarsit varchar,
    p_totalPlata_A varchar, p_cif varchar, p_denC varchar, p_sumaMax varchar, p_sumaAnt varchar,
    p_sumaRest varchar, p_adresaC varchar, p_telC varchar, p_tipPlatitor varchar, p_emailC varchar,
    p_denR varchar, p_cifR varchar, p_adresaR varchar, p_telR varchar, p_emailR varchar, p_d_rec_notif varchar)
AS $$
    INSERT INTO d177_loader.d177 (d_rec, index, an, luna, dataInceput, dataSfarsit, totalPlata_A, cif, denC,
        sumaMax, sumaAnt, sumaRest, adresaC, telC, tipPlatitor, emailC, denR, cifR, adresaR, telR, emailR, d_rec_notif)
    VALUES (p_d_rec, p_index, p_an, p_luna, p_dataInceput, p_dataSfarsit, p_totalPlata_A, p_cif, p_denC,
        p_sumaMax, p_sumaAnt, p_sumaRest, p_adresaC, p_telC, p_tipPlatitor, p_emailC, p_denR, p_cifR, p_adresaR,
        p_telR, p_emailR, p_d_rec_notif)
    RETURNING NULL::varchar, id;
$$ LANGUAGE sql;

-- v0: 21 valori, fara d_rec_notif
CREATE OR REPLACE FUNCTION d177_loader.insert_D177(OUT message varchar, OUT id bigint,
    p_d_rec varchar, p_index varchar, p_an varchar, p_luna varchar, p_dataInceput varchar, p_dataSfarsit varchar,
    p_totalPlata_A varchar, p_cif varchar, p_denC varchar, p_sumaMax varchar, p_sumaAnt varchar,
    p_sumaRest varchar, p_adresaC varchar, p_telC varchar, p_tipPlatitor varchar, p_emailC varchar,
    p_denR varchar, p_cifR varchar, p_adresaR varchar, p_telR varchar, p_emailR varchar)
AS $$
    SELECT * FROM d177_loader.insert_D177_2024(p_d_rec, p_index, p_an, p_luna, p_dataInceput, p_dataSfarsit,
        p_totalPlata_A, p_cif, p_denC, p_sumaMax, p_sumaAnt, p_sumaRest, p_adresaC, p_telC, p_tipPlatitor,
        p_emailC, p_denR, p_cifR, p_adresaR, p_telR, p_emailR, NULL);
$$ LANGUAGE sql;

-- v1: 10 valori, ultima acord; beneficiarul apartine ultimei declaratii scrise pe aceeasi conexiune
CREATE OR REPLACE FUNCTION d177_loader.insert_beneficiar_2024(OUT message varchar, OUT id bigint,
    p_tipB varchar, p_cuiB varchar, p_denB varchar, p_adresaB varchar, p_contractB varchar, p_telB varchar,
    p_emailB varchar, p_ibanB varchar, p_sumaB varchar, p_acord varchar)
AS $$
    INSERT INTO d177_loader.beneficiar (id_d177, tipB, cuiB, denB, adresaB, contractB, telB, emailB, ibanB,
        sumaB, acord)
    VALUES (currval(pg_get_serial_sequence('d177_loader.d177', 'id')), p_tipB, p_cuiB, p_denB, p_adresaB,
        p_contractB, p_telB, p_emailB, p_ibanB, p_sumaB, p_acord)
    RETURNING NULL::varchar, id;
$$ LANGUAGE sql;

-- v0: 9 valori, fara acord
CREATE OR REPLACE FUNCTION d177_loader.insert_beneficiar(OUT message varchar, OUT id bigint,
    p_tipB varchar, p_cuiB varchar, p_denB varchar, p_adresaB varchar, p_contractB varchar, p_telB varchar,
    p_emailB varchar, p_ibanB varchar, p_sumaB varchar)
AS $$
    SELECT * FROM d177_loader.insert_beneficiar_2024(p_tipB, p_cuiB, p_denB, p_adresaB, p_contractB, p_telB,
        p_emailB, p_ibanB, p_sumaB, NULL);
$$ LANGUAGE sql;

-- inregistreaza numarul de erori pe declaratia scrisa pe aceasta conexiune;
-- tip_err 2: nicio declaratie de finalizat
CREATE OR REPLACE FUNCTION d177_loader.end_declaratie(OUT message varchar, OUT tip_err integer, p_err integer)
AS $$
DECLARE
    v_id bigint;
BEGIN
    v_id := currval(pg_get_serial_sequence('d177_loader.d177', 'id'));
    UPDATE d177_loader.d177 SET nr_erori = p_err WHERE id = v_id;
    message := NULL;
    tip_err := 0;
EXCEPTION WHEN object_not_in_prerequisite_state THEN
    message := 'nicio declaratie D177 scrisa pe aceasta conexiune';
    tip_err := 2;
END;
$$ LANGUAGE plpgsql;
