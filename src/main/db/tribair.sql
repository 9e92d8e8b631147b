-- The preset database "tribair.db": the build runs this through sqlite3 and gzips the file into the
-- asset zipPrepoDB. user_version stays 0, so DatabaseOpenHelper (version 11) adds its own tables.
CREATE TABLE country (uid INTEGER PRIMARY KEY, ISOCode TEXT, name TEXT, telephonyCode TEXT);
INSERT INTO country VALUES
 (1, 'US', 'United States', '1'), (2, 'CA', 'Canada', '1'), (3, 'JM', 'Jamaica', '1'),
 (4, 'GB', 'United Kingdom', '44'), (5, 'FR', 'France', '33'), (6, 'DE', 'Germany', '49'),
 (7, 'IT', 'Italy', '39'), (8, 'SM', 'San Marino', '378'), (9, 'FI', 'Finland', '358'),
 (10, 'KE', 'Kenya', '254'), (11, 'TZ', 'Tanzania', '255'), (12, 'UG', 'Uganda', '256'),
 (13, 'SG', 'Singapore', '65'), (14, 'MY', 'Malaysia', '60'), (15, 'CL', 'Chile', '56');

CREATE TABLE countryareacode (country_uid INTEGER, completeAreaCode TEXT, areaCode TEXT);
INSERT INTO countryareacode VALUES
 (1, '1', ''), (2, '1416', '416'), (3, '1876', '876'), (4, '44', ''), (5, '33', ''), (6, '49', ''),
 (7, '39', ''), (8, '378', ''), (9, '358', ''), (10, '254', ''), (11, '255', ''), (12, '256', ''),
 (13, '65', ''), (14, '60', ''), (15, '56', '');

CREATE TABLE countryDial (ISOCode TEXT, telephonyCode TEXT, isZeroNationalOnly TEXT);
INSERT INTO countryDial VALUES
 ('US', '1', '0'), ('CA', '1', '0'), ('JM', '1', '0'), ('GB', '44', '1'), ('FR', '33', '1'),
 ('DE', '49', '1'), ('IT', '39', '0'), ('SM', '378', '0'), ('FI', '358', '1'), ('KE', '254', '1'),
 ('TZ', '255', '1'), ('UG', '256', '1'), ('SG', '65', '0'), ('MY', '60', '1'), ('CL', '56', '0');

CREATE TABLE countryDialInternational (telephonyCode TEXT, IDD TEXT);
INSERT INTO countryDialInternational VALUES ('1', '011'), ('44', '00'), ('61', '0011');

CREATE TABLE countryDialNational (telephonyCode TEXT, NDD TEXT);
INSERT INTO countryDialNational VALUES ('44', '0'), ('1', '1');

CREATE TABLE rates (id INTEGER PRIMARY KEY AUTOINCREMENT, CountryName TEXT, CountryIso TEXT,
 subCountry TEXT, partnerRate INTEGER);
INSERT INTO rates (CountryName, CountryIso, subCountry, partnerRate) VALUES
 ('Canada', 'CA', 'Landline', 10), ('Canada', 'CA', 'Mobile', 10),
 ('France', 'FR', 'Landline', 20), ('France', 'FR', 'Mobile', 90),
 ('Germany', 'DE', 'Landline', 20), ('Germany', 'DE', 'Mobile', 110),
 ('United Kingdom', 'GB', 'Landline', 15), ('United Kingdom', 'GB', 'Mobile', 80),
 ('United States', 'US', 'Landline', 10), ('United States', 'US', 'Mobile', 10);

CREATE TABLE ratescomb (id INTEGER PRIMARY KEY AUTOINCREMENT, CountryId INTEGER, CountryName varchar(40),
 CountryShName varchar(40), CountryIso varchar(10), subCountry varchar(20), smsRate INTEGER, inRate INTEGER,
 outRate INTEGER, apiCode INTEGER);
INSERT INTO ratescomb (CountryId, CountryName, CountryShName, CountryIso, subCountry, smsRate, inRate, outRate, apiCode) VALUES
 (2, 'Canada', 'Canada', 'CA', 'Landline', 50, 0, 10, 2), (2, 'Canada', 'Canada', 'CA', 'Mobile', 50, 0, 10, 3),
 (4, 'United Kingdom', 'UK', 'GB', 'Landline', 99999, 20, 15, 4), (4, 'United Kingdom', 'UK', 'GB', 'Mobile', 99999, 20, 80, 5),
 (1, 'United States', 'USA', 'US', 'Landline', 50, 0, 10, 1);

CREATE TABLE currencies (id INTEGER PRIMARY KEY AUTOINCREMENT, apiCode INTEGER, active varchar(2),
 code varchar(3), euroRate FLOAT, name varchar(40));
INSERT INTO currencies (apiCode, active, code, euroRate, name) VALUES
 (1, '1', 'EUR', 1.0, 'Euro'), (2, '1', 'GBP', 0.85, 'British Pound'), (3, '1', 'USD', 1.1, 'US Dollar');

CREATE TABLE balance (planName TEXT, planStartDate INTEGER, planEndDate INTEGER, planOutMinutes INTEGER,
 planOutMinutesRem INTEGER, planInMinutes INTEGER, planInMinutesRem INTEGER);
CREATE TABLE hotspot (longitude REAL, latitude REAL, ssid TEXT, mac TEXT);
CREATE TABLE hotspotUpdate (reqTopLeftLng TEXT, reqBottomRightLng TEXT, reqTopLeftLat TEXT,
 reqBottomRightLat TEXT, lastUpdate TEXT);
CREATE TABLE myhotspot (ssid TEXT, longitude REAL, latitude REAL, street TEXT, city TEXT, region TEXT, country TEXT);
CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, acc_id TEXT, reg_uri TEXT, realm TEXT,
 username TEXT, data TEXT, scheme TEXT, auth_scheme TEXT, display_name TEXT, proxies TEXT,
 selectedTransport INTEGER, datatype INTEGER, reg_timeout INTEGER, reg_use_proxy INTEGER,
 srtp_secure_signaling TEXT, use_srtp INTEGER);
