-- Tables of the JDBC jobs (eclSystem.dbUserConnect/dbAdminConnect), MySQL/MariaDB syntax.
-- Columns as the beans' SQL and result-set reads name them; Y/N flags are CHAR(1).

CREATE TABLE IF NOT EXISTS banners (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  type VARCHAR(255), image TEXT, description TEXT, target TEXT, target_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS customer (
  entityid INT NOT NULL PRIMARY KEY,
  entityname TEXT, firstname TEXT, lastname TEXT, address1 TEXT, address2 TEXT, city TEXT,
  state TEXT, zip TEXT, country TEXT, phone TEXT, sales TEXT, loginid TEXT, password TEXT,
  email TEXT, sitecode TEXT, active CHAR(1)
);

CREATE TABLE IF NOT EXISTS emaillist (
  email VARCHAR(255) NOT NULL PRIMARY KEY,
  contact VARCHAR(255), fname TEXT, lname TEXT, type VARCHAR(255), listcode TEXT,
  emailtype TEXT, emailpref TEXT, subscribe CHAR(1)
);

-- eclEvent saves its dates unchecked (an unset date is empty), so they are text here;
-- date_expire > CURDATE() compares them as dates.
CREATE TABLE IF NOT EXISTS events (
  eventcode VARCHAR(255) NOT NULL PRIMARY KEY,
  status TEXT, productid TEXT, name TEXT, type VARCHAR(255), category TEXT,
  date_start VARCHAR(10), date_end VARCHAR(10), date_test VARCHAR(10),
  date_expire VARCHAR(10), date_publish VARCHAR(10),
  time TEXT, location TEXT, locationdetail TEXT, presentedby TEXT, presenter TEXT,
  credits TEXT, accommodations TEXT, specials TEXT,
  register CHAR(1), cellphonefield CHAR(1), licensefield CHAR(1), specialmealfield CHAR(1),
  howheardfield CHAR(1), capacity INT, contact TEXT, image TEXT, link TEXT, linktext TEXT,
  description TEXT, copy TEXT, bullets TEXT, sitecode TEXT
);

-- filters: the row order that eclFilterItemList sorts by.
CREATE TABLE IF NOT EXISTS filters (
  filters INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL UNIQUE,
  type TEXT, id TEXT, searchkey TEXT, image TEXT, description TEXT,
  active CHAR(1), featured CHAR(1)
);

CREATE TABLE IF NOT EXISTS manufacturers (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  image TEXT, featured TEXT, link TEXT, seotitle TEXT, seodesc TEXT, seokey TEXT,
  description TEXT, promotext TEXT, tagline TEXT, sitecode TEXT, active CHAR(1)
);

CREATE TABLE IF NOT EXISTS manufacturer_xrefs (
  manufacturer VARCHAR(255) NOT NULL, xref VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS rebates (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  type TEXT, manufacturer VARCHAR(255), image TEXT, link TEXT, startdate DATE, enddate DATE,
  description TEXT, copy TEXT, sitecode TEXT, active CHAR(1)
);

CREATE TABLE IF NOT EXISTS xrefs (
  name VARCHAR(255) NOT NULL PRIMARY KEY,
  type TEXT, url TEXT, link TEXT, description TEXT
);

CREATE TABLE IF NOT EXISTS products (
  partnumber INT NOT NULL PRIMARY KEY,
  salespartnumber VARCHAR(255), mfrpartnumber TEXT, manufacturer VARCHAR(255),
  active CHAR(1), productstatus TEXT, newdate DATE, color TEXT, webcolor TEXT, dimensions TEXT,
  oversized CHAR(1), returnable CHAR(1), sitecode TEXT, related TEXT, substitute TEXT,
  required TEXT, category TEXT, keywords TEXT, tagline TEXT, warranty TEXT, restrictions TEXT,
  seotitle TEXT, seodesc TEXT, seokey TEXT, contents TEXT, productspecs TEXT, overviewcopy TEXT,
  webdescription TEXT, eclipsedescription TEXT, copybullets TEXT, unspsc TEXT, unspsc_top TEXT
);

CREATE TABLE IF NOT EXISTS product_rebates (partnumber INT NOT NULL, rebate VARCHAR(255) NOT NULL);

CREATE TABLE IF NOT EXISTS product_xrefs (partnumber INT NOT NULL, xref VARCHAR(255) NOT NULL);

CREATE TABLE IF NOT EXISTS additionaldata (partnumber INT NOT NULL, name TEXT, value TEXT);

CREATE TABLE IF NOT EXISTS campaigns (
  campaigncode VARCHAR(255) NOT NULL PRIMARY KEY,
  name TEXT, date_start DATE, date_end DATE, enabled CHAR(1), accesslist TEXT,
  `trigger` TEXT, redirect TEXT, content TEXT, popup CHAR(1)
);

-- Fire-sprinkler head finder (eclAuxDataGPFS): read-only data tables.
CREATE TABLE IF NOT EXISTS main (
  mfg_key TEXT, manufacturer TEXT, application TEXT, type_of_head TEXT, hazard TEXT,
  response TEXT, orifice_english TEXT, orifice_metric TEXT, k_factor_english TEXT,
  k_factor_metric TEXT, element TEXT, npt_english TEXT, npt_metric TEXT, temperature TEXT,
  finish TEXT, approvals TEXT, model TEXT, pressure_english TEXT, tech_data_sheet TEXT,
  special_spacing_english TEXT, `special_spacing_ metric` TEXT, minimum_spacing_english TEXT,
  `minimum_spacing_ metric` TEXT, temperature_metric TEXT, escutcheon TEXT, notes TEXT,
  sprinkler_id_number TEXT, wrench TEXT, cabinet TEXT, takeout_english TEXT,
  takeout_metric TEXT, company TEXT, PN TEXT, whse TEXT, nomenclature TEXT, cost TEXT,
  retail TEXT, type TEXT, weight TEXT, units TEXT, altPN TEXT, code TEXT,
  pressure_metric TEXT, dry_head_length_english TEXT, dry_head_length_metric TEXT,
  dry_drop_lengths_min_max_increment TEXT, max_spacing_english TEXT, `old#'s` TEXT,
  `previous_hydra_#` TEXT, obsolete TEXT
);

CREATE TABLE IF NOT EXISTS eclipse (
  `ECLIPSE_ITEM_#` TEXT, `MODEL_#` TEXT, TEMPERATURE TEXT, FINISH TEXT
);

CREATE TABLE IF NOT EXISTS finish (mfgcode TEXT, finish TEXT);
