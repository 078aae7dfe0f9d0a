-- Stand-in pentru functia gazdei (framework-ul DEC al ANAF) din spatele
-- DECDbAccessRoot.cstmtErrorsAuto: erorile care nu pot fi raportate altfel.
CREATE SCHEMA IF NOT EXISTS dec;

CREATE TABLE IF NOT EXISTS dec.erori_auto (
    id bigserial PRIMARY KEY,
    header varchar,
    eroare varchar,
    data timestamp DEFAULT now()
);

CREATE OR REPLACE FUNCTION dec.insert_error_auto(OUT message varchar, p_header varchar, p_eroare varchar)
AS $$
    INSERT INTO dec.erori_auto (header, eroare) VALUES (p_header, p_eroare) RETURNING NULL::varchar;
$$ LANGUAGE sql;
