CREATE TABLE IF NOT EXISTS playRecord (vid INTEGER PRIMARY KEY, vname TEXT, posterFid TEXT, epgId INTEGER, action TEXT, duration INTEGER, currentPos INTEGER, childType INTEGER, sid INTEGER, period TEXT, videoType TEXT, time INTEGER);
CREATE TABLE IF NOT EXISTS videoCollect (vid INTEGER PRIMARY KEY, vname TEXT, posterFid TEXT, epgId INTEGER, action TEXT, duration INTEGER, currentPos INTEGER, childType INTEGER, sid INTEGER, period TEXT, videoType TEXT, time INTEGER);
CREATE TABLE IF NOT EXISTS carouselCollect (vid INTEGER PRIMARY KEY, vname TEXT, posterFid TEXT, epgId INTEGER, action TEXT, duration INTEGER, currentPos INTEGER, childType INTEGER, sid INTEGER, period TEXT, videoType TEXT, time INTEGER);
INSERT INTO playRecord VALUES (101, '山海情', '', 1000, 'OPEN_DETAIL_PAGE', 2700000, 1350000, 1, 5, '', '电视剧', 1700000003000);
INSERT INTO playRecord VALUES (102, '流浪地球', '', 1000, 'OPEN_DETAIL_PAGE', 7200000, 1800000, 0, 0, '', '电影', 1700000002000);
INSERT INTO playRecord VALUES (103, '向往的生活', '', 1000, 'OPEN_DETAIL_PAGE', 5400000, 600000, 2, 0, '20240315', '综艺', 1700000001000);
INSERT INTO videoCollect VALUES (102, '流浪地球', '', 1000, 'OPEN_DETAIL_PAGE', 7200000, 0, 0, 0, '', '电影', 1700000002000);
INSERT INTO carouselCollect VALUES (201, '经典电影轮播', '', 1000, 'OPEN_CAROUSEL_PAGE', 0, 0, 0, 0, '', '', 1700000001000);
