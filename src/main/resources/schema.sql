CREATE TABLE IF NOT EXISTS tcc (
  compid VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS tbk (
  bankcode VARCHAR(10) NOT NULL,
  bankbranchcode VARCHAR(10) NOT NULL,
  bankename VARCHAR(100),
  banktname VARCHAR(100),
  bankbranchename VARCHAR(100),
  bankbranchtname VARCHAR(100),
  bankcheqcode VARCHAR(10),
  bankshortname VARCHAR(20),
  branchshortname VARCHAR(20),
  regionflag VARCHAR(1),
  compaccno VARCHAR(20),
  PRIMARY KEY (bankcode, bankbranchcode)
);

CREATE TABLE IF NOT EXISTS tca (
  account VARCHAR(20) NOT NULL PRIMARY KEY,
  custtype VARCHAR(2),
  custacct VARCHAR(20),
  custcode VARCHAR(20),
  receivetype VARCHAR(2)
);

CREATE TABLE IF NOT EXISTS jadvw (
  reftype VARCHAR(3) NOT NULL,
  refdate DATE NOT NULL,
  refno VARCHAR(6) NOT NULL,
  remark VARCHAR(200),
  account VARCHAR(20),
  txtype VARCHAR(2),
  orderdate DATE,
  duedate DATE,
  wdamt DECIMAL(18,2),
  feerate DECIMAL(9,4),
  feeamt DECIMAL(18,2),
  vatamt DECIMAL(18,2),
  tradevatamt DECIMAL(18,2),
  netwdamt DECIMAL(18,2),
  amt DECIMAL(18,2),
  comm DECIMAL(18,2),
  tax DECIMAL(18,2),
  sellvalue DECIMAL(18,2),
  pledgevalue DECIMAL(18,2),
  sellamt DECIMAL(18,2),
  pledgeamt DECIMAL(18,2),
  loanamt DECIMAL(18,2),
  feeday INTEGER,
  custcode VARCHAR(20),
  custacct VARCHAR(20)
);
