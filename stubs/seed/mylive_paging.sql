-- 过去 120 天每天一场预约（菜单分页）与明天一场
CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT, storyPlot TEXT,
  action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER);
WITH RECURSIVE n(i) AS (SELECT -1 UNION ALL SELECT i + 1 FROM n WHERE i < 120),
  r(lid, t) AS (SELECT 'P' || i, strftime('%s', 'now', (-i) || ' days') * 1000 FROM n WHERE i <> 0)
INSERT INTO userReserve SELECT lid, 's' || lid, '1000', '节目' || lid, NULL, '', 'OPEN_LIVE_PLAY_PAGE', t, t + 3600000,
  strftime('%Y%m%d', t / 1000, 'unixepoch', 'localtime'), 2 FROM r;
